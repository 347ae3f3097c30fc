/*
 * Lazily supplies a fixed log message announcing full snapshot processing.
 */
package app.replay

internal object FullSnapshotLogMessage : () -> String {
    override fun invoke(): String {
        return "Processing a full snapshot."
    }
}
