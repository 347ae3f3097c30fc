package app.replay

internal class WebViewJsonErrorMessage(val error: com.google.gson.n_2) : () -> String {
    override fun invoke(): String {
        // Formatted only when invoked, not at construction.
        return "[Webview] JSON syntax error in record: ${error.message}"
    }
}
