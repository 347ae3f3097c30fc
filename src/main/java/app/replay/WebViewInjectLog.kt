package app.replay

import android.webkit.WebView

/**
 * Lazily builds a log line with the WebView's URL and the injected script.
 */
class WebViewInjectLog(private val webView: WebView, private val script: String) : () -> String {
    override fun invoke(): String = "[WebView] Injected rrweb script into ${webView.url}: $script"
}
