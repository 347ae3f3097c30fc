/*
 * Produces a log message giving the WebView's current url and the node id whose JS interface is
 * being removed.
 */
package app.replay

import android.webkit.WebView

internal class RemoveJsInterfaceLog(
    private val view: WebView,
    private val nodeId: Int
) : () -> Any {
    override fun invoke(): Any {
        return "[WebView] Removing JS interface from WebView: ${view.url} with nodeId: $nodeId"
    }

}
