/*
 * A lazily built log message for a failed rrweb script injection, naming the WebView's URL at that
 * moment and a detail.
 */
package app.replay

import android.webkit.WebView

class WebViewInjectFailureMessage(
    private val webView: WebView,
    private val detail: String
) : () -> String {
    override fun invoke(): String {
        return "[WebView] Failed to inject rrweb script into ${webView.url}: $detail"
    }
}
