/*
 * Lazily formats the log line for a storage key that has no stored data.
 */
package app.replay

internal class StoredDataMissingMessage(
    private val storageKey: String,
) : () -> String {
    override fun invoke() = "Unable to locate stored data for $storageKey"
}
