package app.replay;

import android.view.View;
import android.webkit.WebView;

public final class WebViewAttachListener implements View.OnAttachStateChangeListener {

    public final View view;

    public final ReplayContext bridgeController;

    public final WebView webView;

    public final ReplaySessionState state;

    public final int windowId;

    public WebViewAttachListener(int windowId, View view, WebView webView, ReplaySessionState state, ReplayContext bridgeController) {
        this.view = view;
        this.bridgeController = bridgeController;
        this.webView = webView;
        this.state = state;
        this.windowId = windowId;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        // Removes itself first, so later reattaches never install the bridge twice.
        this.view.removeOnAttachStateChangeListener(this);
        // Page scripts reach the interface only where the host app enabled JavaScript itself; its
        // setting is left as it is, and a WebView without JavaScript gets no bridge.
        if (!this.webView.getSettings().getJavaScriptEnabled()) {
            return;
        }
        // The dispatch happens before the bridge is installed.
        this.bridgeController.eventDispatcher.dispatch(new AddJsInterfaceMessage(this.webView, this.windowId));
        // The interface name must match the one WebViewDetachListener removes on detach.
        this.webView.addJavascriptInterface(new ReplayJsBridge(this.state, new StoreEventReference(this.bridgeController), this.bridgeController.eventDispatcher), "AmplitudeNativeSessionReplay");
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
    }
}
