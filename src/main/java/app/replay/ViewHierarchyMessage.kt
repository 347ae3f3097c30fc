/*
 * A lazily built log message that puts a "View Hierarchy:" heading line above the dump text.
 */
package app.replay

class ViewHierarchyMessage(private val text: String) : () -> String {
    override fun invoke(): String {
        return "View Hierarchy:\n$text"
    }
}
