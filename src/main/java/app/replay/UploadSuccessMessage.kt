/*
 * Builds the log text after an upload, reporting the event count and result flags.
 */
package app.replay

internal class UploadSuccessMessage(val events: List<Any>, val uploadResult: SimpleUrlResponse) :
    () -> String {
    override fun invoke(): String {
        return "Uploaded ${events.size} rrweb events, ${uploadResult.flags} bytes uploaded."
    }
}
