/*
 * Lazily builds the log message for a failure while serializing diagnostics.
 */
package app.replay

class DiagnosticsErrorLog(private val cause: Throwable) : () -> String {
    override fun invoke(): String = "Error serializing diagnostics: $cause"
}
