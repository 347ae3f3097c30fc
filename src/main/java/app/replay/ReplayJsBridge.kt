/*
 * Accepts JSON strings from JavaScript through the record method, which a WebView can call once
 * this object is added as a JS interface. Gson parses each string into a ReplayEvent, which is
 * then passed to handleEvent.
 */
package app.replay

import android.webkit.JavascriptInterface
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException

class ReplayJsBridge(
    private val webViewData: ReplaySessionState,
    private val storeEvent: StoreEventReference,
    private val logger: DelegatingLogger
) {
    private val gson = GsonBuilder()
        .c()
        .create()

    @JavascriptInterface
    fun record(event: String) {
        // JsonSyntaxException extends JsonParseException, so malformed JSON is logged by the first
        // catch without its throwable. Only other parse failures reach the second catch.
        try {
            // If fromJson returns null, the !! raises a NullPointerException, and neither catch
            // below handles it.
            val replayEvent = gson.fromJson(event, ReplayEvent::class.java)!!
            handleEvent(replayEvent)
        } catch (e: JsonSyntaxException) {
            logger.logErrorLazy(WebViewJsonErrorMessage(e))
        } catch (e: JsonParseException) {
            logger.logErrorWithThrowable(e, JsonParseErrorLog(e))
        }
    }

    fun handleEvent(event: ReplayEvent) {
    }
}
