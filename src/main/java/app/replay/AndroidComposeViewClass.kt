/*
 * Looks up the Compose host view class by name, yielding null when absent.
 */
package app.replay

object AndroidComposeViewClass : () -> Class<*>? {

    override fun invoke(): Class<*>? = try {
        Class.forName("androidx.compose.ui.platform.AndroidComposeView")
    } catch (_: Throwable) {
        null
    }
}
