/*
 * Lazily builds the average snapshot duration text from TimingAggregator's running total and
 * count.
 */
package app.replay

internal object AverageSnapshotDurationMessage : () -> String {
    override fun invoke() =
        "===== Average snapshot duration: ${
            TimingAggregator.totalDuration / TimingAggregator.count
        }ms ====="
}
