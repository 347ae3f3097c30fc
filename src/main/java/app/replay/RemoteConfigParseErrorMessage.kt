package app.replay

internal class RemoteConfigParseErrorMessage(val error: com.google.gson.n_2) : () -> String {
    override fun invoke(): String {
        // The string is built on each invoke, not when constructed.
        return "Error parsing remote config from storage: ${error.message}"
    }
}
