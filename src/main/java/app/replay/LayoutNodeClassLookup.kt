/*
 * Loads Compose's LayoutNode class by reflection, returning null when loading throws.
 */
package app.replay

import thunk.ThunkProvider

object LayoutNodeClassLookup : ThunkProvider {
    override fun invoke(): Class<*>? {
        return try {
            Class.forName("androidx.compose.ui.node.LayoutNode")
        } catch (t: Throwable) {
            null
        }
    }
}
