package app.replay;

import android.view.View;

public final class ViewDetachListener implements View.OnAttachStateChangeListener {

    public final View view;

    public final ViewHierarchyBuilder sessionHolder;

    public final ViewNode viewIdProvider;

    public ViewDetachListener(View view, ViewHierarchyBuilder sessionHolder, ViewNode viewIdProvider) {
        this.view = view;
        this.sessionHolder = sessionHolder;
        this.viewIdProvider = viewIdProvider;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Removes itself on detach, then evicts this view's node id from the builder's node cache,
        // so the cache keeps no entry for the detached view.
        this.view.removeOnAttachStateChangeListener(this);
        int nodeId = this.viewIdProvider.getNodeId();
        this.sessionHolder.nodeCache.entries.remove(Integer.valueOf(nodeId));
    }
}
