/*
 * Lazily supplies the fixed log text for resuming after low memory.
 */
package app.replay

internal object ResumeAfterLowMemoryMessage : () -> String {
    override fun invoke(): String {
        return "No longer in low memory state, resuming session replay"
    }
}
