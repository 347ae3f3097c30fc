/*
 * Supplies, when invoked, the log text for a missing stored key.
 */
package app.replay

class MissingDataMessage(private val key: String) : () -> Any {
    override fun invoke(): Any {
        return "Unable to locate stored data for $key"
    }
}
