/*
 * Tears down one web view's JavaScript bridge when the view leaves the window. It logs the removal
 * through the event dispatcher and removes the AmplitudeNativeSessionReplay interface. It then
 * drops the window's entry from the shared web view states and marks the session state as no
 * longer attached.
 */
package app.replay;

import android.view.View;
import android.webkit.WebView;

public final class WebViewDetachListener implements View.OnAttachStateChangeListener {

    public final View view;

    public final ReplayContext bridgeController;

    public final WebView webView;

    public final int windowId;

    public final ReplaySessionState state;

    public WebViewDetachListener(int windowId, View view, WebView webView, ReplaySessionState state, ReplayContext bridgeController) {
        this.view = view;
        this.bridgeController = bridgeController;
        this.webView = webView;
        this.windowId = windowId;
        this.state = state;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Removing itself first means this teardown runs once per registration.
        this.view.removeOnAttachStateChangeListener(this);
        this.bridgeController.eventDispatcher.dispatch(new RemoveJsInterfaceLog(this.webView, this.windowId));
        // The name must match the one WebViewAttachListener registered, or the interface stays on
        // the web view.
        this.webView.removeJavascriptInterface("AmplitudeNativeSessionReplay");
        // The int window id is boxed, so the entry is removed by key.
        this.bridgeController.webViewStates.remove(Integer.valueOf(this.windowId));
        this.state.webViewAttached = false;
    }
}
