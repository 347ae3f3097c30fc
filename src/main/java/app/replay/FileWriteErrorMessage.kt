/*
 * Produces a log message carrying the error's message, which prints "null" when absent.
 */
package app.replay

class FileWriteErrorMessage(private val error: Throwable) : () -> Any {
    override fun invoke(): Any {

        return "Error writing to file: ${error.message}"
    }

}
