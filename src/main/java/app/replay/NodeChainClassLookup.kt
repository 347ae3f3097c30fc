/*
 * Loads Compose's NodeChain class by reflection; any loading failure yields null.
 */
package app.replay

object NodeChainClassLookup : () -> Class<*>? {
    override fun invoke(): Class<*>? = try {
        Class.forName("androidx.compose.ui.node.NodeChain")
    } catch (_: Throwable) {
        null
    }
}
