/*
 * Supplies the fixed log message for processing an incremental snapshot.
 */
package app.replay

internal object IncrementalSnapshotLog : () -> String {
    override fun invoke(): String = "Processing an incremental snapshot."
}
