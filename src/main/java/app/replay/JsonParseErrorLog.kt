package app.replay

class JsonParseErrorLog(private val error: com.google.gson.l_2) : () -> String {
    /**
     * Reports only the exception message, not its stack trace.
     */
    override fun invoke(): String = "[Webview] JSON parsing error in record: ${error.message}"
}
