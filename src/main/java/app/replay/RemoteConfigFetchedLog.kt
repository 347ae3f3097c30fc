package app.replay

/**
 * Supplies a fixed log message saying that the remote config was fetched.
 */
object RemoteConfigFetchedLog : () -> String {
    override fun invoke(): String = "Fetched remote config"
}
