/*
 * Lazily supplies the fixed text explaining that an invalid session id stops recording.
 */
package app.replay

internal object InvalidSessionIdMessage : () -> String {
    override fun invoke(): String {
        return "Session is not being recorded due to invalid sessionId. sessionId must be a positive integer, usually Date().time."
    }
}
