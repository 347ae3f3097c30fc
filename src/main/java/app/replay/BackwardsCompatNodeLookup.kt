/*
 * Loads the Compose BackwardsCompatNode class by name and returns null if the class cannot be
 * loaded.
 */
package app.replay

object BackwardsCompatNodeLookup : () -> Class<*>? {
    override fun invoke(): Class<*>? {
        return try {
            Class.forName("androidx.compose.ui.node.BackwardsCompatNode")
        } catch (ignored: Throwable) {
            null
        }
    }
}
