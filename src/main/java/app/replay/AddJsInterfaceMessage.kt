/*
 * Lazily builds a log line with the WebView's current URL and the node id.
 */
package app.replay

import android.webkit.WebView

internal class AddJsInterfaceMessage(
    private val webView: WebView,
    val nodeId: Int,
) : () -> String {
    override fun invoke() =
        "[WebView] Adding JS interface to WebView: ${webView.url} with nodeId: $nodeId"
}
