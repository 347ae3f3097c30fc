/*
 * Builds the log text for a JSON syntax error in a WebView record.
 */
package app.replay

import com.google.gson.JsonSyntaxException

internal class WebViewJsonErrorMessage(val error: JsonSyntaxException) : () -> String {
    override fun invoke(): String {
        return "[Webview] JSON syntax error in record: ${error.message}"
    }
}
