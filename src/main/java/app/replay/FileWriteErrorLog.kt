package app.replay

/**
 * Keeps the original exception and returns the string
 * `"Error writing data to file: ${error.message}"`.
 */
internal class FileWriteErrorLog(
    private val error: Throwable,
) : Function0<String> {

    /**
     * Builds the final log message.
     *
     * If the exception has no message, the string contains `null`.
     */
    override fun invoke(): String = "Error writing data to file: ${error.message}"
}
