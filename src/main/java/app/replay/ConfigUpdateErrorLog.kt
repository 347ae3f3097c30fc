package app.replay

/**
 * The message is built only when invoked, from the exception's toString.
 */
internal class ConfigUpdateErrorLog(
    private val error: Exception,
) : () -> String {

    /** Formats the message for a failed config update from storage. */
    override fun invoke(): String =
        "Error updating config from storage: $error"
}
