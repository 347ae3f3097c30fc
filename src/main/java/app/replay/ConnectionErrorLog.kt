/*
 * Lazily builds a log message embedding the connection error's text.
 */
package app.replay

internal class ConnectionErrorLog(private val error: Throwable) : () -> Any {
    override fun invoke(): Any {
        return "Connection Error: $error"
    }
}
