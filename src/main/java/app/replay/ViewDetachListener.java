/*
 * When its view leaves the window, drops the matching node from the ViewHierarchyBuilder's node
 * cache, found by the node's id.
 */
package app.replay;

import android.view.View;

public final class ViewDetachListener implements View.OnAttachStateChangeListener {

    public final View view;

    public final ViewHierarchyBuilder hierarchyBuilder;

    public final ViewNode node;

    public ViewDetachListener(View view, ViewHierarchyBuilder hierarchyBuilder, ViewNode node) {
        this.view = view;
        this.hierarchyBuilder = hierarchyBuilder;
        this.node = node;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Removing itself first makes this a one-shot, so later detaches do nothing.
        this.view.removeOnAttachStateChangeListener(this);
        int nodeId = this.node.getNodeId();
        // An id that is not in the map leaves the map unchanged.
        this.hierarchyBuilder.nodeCache.entries.remove(Integer.valueOf(nodeId));
    }
}
