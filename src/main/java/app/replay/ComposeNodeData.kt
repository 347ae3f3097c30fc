/*
 * Pairs a Compose node's modifier hash codes with a weak reference to its children.
 */
package app.replay

import java.lang.ref.WeakReference

internal data class ComposeNodeData(
    val modifierHashCodes: List<Int>,
    val childrenRef: WeakReference<Any>,
)
