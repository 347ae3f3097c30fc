/*
 * Builds a log line naming the class of a skipped invisible view.
 */
package app.replay

internal class InvisibleViewMessage(val view: ViewTarget) : () -> String {
    override fun invoke(): String {
        return "View is not visible. Skipping. ${view.view::class.simpleName}"
    }
}
