package app.replay

/**
 * Lazily builds the log message for an event storage file that was not found.
 */
class EventStorageMissingLog(val path: String) : () -> String {
    override fun invoke(): String = "Event storage file not found: $path"
}
