package app.replay

/**
 * Lazily formats a snapshot timing line: the label, the duration, the given offset, the total
 * milliseconds and the snapshot count.
 */
class SnapshotSummaryLog(private val snapshotSummary: TimedItem, private val offsetMs: Long) :
    () -> String {
    override fun invoke() =
        "===== ${snapshotSummary.label} - ${snapshotSummary.durationMs}ms - ${offsetMs}ms - ${snapshotSummary.totalMs}ms - ${snapshotSummary.snapshotCount} snapshots"
}
