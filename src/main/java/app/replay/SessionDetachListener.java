/*
 * When a view detaches, removes its id from the ViewMaskCache node-id map. Once that map is empty,
 * it resets the shared IdCounter to 10, so the next nextId call returns 11.
 */
package app.replay;

import android.view.View;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SessionDetachListener implements View.OnAttachStateChangeListener {

    public final View view;

    public final ViewHierarchyBuilder hierarchyBuilder;

    public final int viewId;

    public SessionDetachListener(View view, ViewHierarchyBuilder hierarchyBuilder, int viewId) {
        this.view = view;
        this.hierarchyBuilder = hierarchyBuilder;
        this.viewId = viewId;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Removing itself first limits this cleanup to one run per registration.
        this.view.removeOnAttachStateChangeListener(this);
        ViewMaskCache viewCache = this.hierarchyBuilder.viewCache;
        ((Map) viewCache.nodeIds.getValue()).remove(Integer.valueOf(this.viewId));
        // Returns early while other views remain, since resetting then could hand out ids already
        // in use.
        if (!((Map) viewCache.nodeIds.getValue()).isEmpty()) {
            return;
        }
        // Reset the id counter once no tracked views remain.
        ((AtomicInteger) IdCounter.counter.getValue()).set(10);
    }
}
