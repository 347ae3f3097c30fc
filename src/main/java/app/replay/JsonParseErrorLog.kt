package app.replay

import com.google.gson.JsonParseException

/**
 * Lazily builds the WebView log message for a JSON parse error in a record.
 */
class JsonParseErrorLog(private val error: JsonParseException) : () -> String {
    override fun invoke(): String = "[Webview] JSON parsing error in record: ${error.message}"
}
