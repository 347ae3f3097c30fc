/*
 * Supplies a fresh AtomicInteger starting at 10 on every invocation.
 */
package app.replay

import java.util.concurrent.atomic.AtomicInteger

internal object AtomicCounterFactory : () -> AtomicInteger {
    override fun invoke(): AtomicInteger = AtomicInteger(10)
}
