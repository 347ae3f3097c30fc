/*
 * Builds the log text announcing injection into a WebView, with its URL and session state.
 */
package app.replay

import android.webkit.WebView

internal class WebViewInjectMessage(val webView: WebView, val injectConfig: ReplaySessionState) :
    () -> String {
    override fun invoke(): String {
        return "[WebView] Going to inject rrweb: ${webView.url} ${injectConfig}"
    }
}
