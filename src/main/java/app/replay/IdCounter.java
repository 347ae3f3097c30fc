/*
 * Hands out increasing integer ids from one shared, lazily created AtomicInteger.
 */
package app.replay;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class IdCounter {

    public static final Lazy counter = LazyKt.lazy(AtomicCounterFactory.instance);

    public static int nextId() {
        // Increments before reading, so after SessionDetachListener resets the counter to 10 the
        // next id is 11.
        return ((AtomicInteger) counter.getValue()).incrementAndGet();
    }
}
