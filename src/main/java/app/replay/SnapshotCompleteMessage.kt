/*
 * Lazily formats the log line for a finished snapshot and its duration.
 */
package app.replay

internal class SnapshotCompleteMessage(
    private val durationMs: Long,
) : () -> String {
    override fun invoke() = "snapshot complete ($durationMs ms)"
}
