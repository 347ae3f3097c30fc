/*
 * Supplies log text giving the number of rrweb events about to be uploaded.
 */
package app.replay

class UploadMessage(private val events: List<*>) : () -> Any {
    override fun invoke(): Any {
        return "Uploading ${events.size} rrweb events."
    }
}
