package app.replay

/**
 * Keeps the original exception and returns the message
 * `"Error uploading events to server: $error"`.
 */
internal class UploadErrorLog(
    private val error: Throwable,
) : Function0<String> {

    /** Builds the final log message. */
    override fun invoke(): String = "Error uploading events to server: $error"
}
