/*
 * Formats a snapshot result and time; a successful result prints its error as "null".
 */
package app.replay

internal class SnapshotStatusMessage(
    private val snapshotState: Result<*>,
    private val timestampMillis: Long,
) : () -> String {
    override fun invoke(): String {
        return "snapshot ${snapshotState.exceptionOrNull()?.message} @ $timestampMillis ms"
    }
}
