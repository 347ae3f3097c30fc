/*
 * Prefixes a rendered node hierarchy with a header line for logging.
 */
package app.replay

internal class ViewNodeHierarchyMessage(val hierarchy: String) : () -> String {
    override fun invoke(): String {
        return "RRMobileViewNode Hierarchy:\n$hierarchy"
    }
}
