/*
 * Looks up DelegatingNode's declared "delegate" field reflectively and makes it accessible; any
 * failure yields null instead of throwing.
 */
package app.replay

import androidx.compose.ui.node.DelegatingNode
import java.lang.reflect.Field

internal object DelegateFieldLookup : () -> Field? {
    override fun invoke(): Field? = runCatching {
        DelegatingNode::class.java.getDeclaredField("delegate").apply {
            isAccessible = true
        }
    }.getOrNull()
}
