/*
 * Undoes a pre-draw registration when its view leaves the window by dropping itself, removing the
 * DirtyViewTracker from the view tree observer and forgetting the view's key in the owning
 * ViewPreDrawTracker.
 */
package app.replay;

import android.view.View;

public final class PreDrawCleanupListener implements View.OnAttachStateChangeListener {

    public final DirtyViewTracker preDrawListener;

    public final View view;

    public final ViewPreDrawTracker owner;

    public final int viewKey;

    public PreDrawCleanupListener(View view, DirtyViewTracker dirtyViewTracker, ViewPreDrawTracker owner, int viewKey) {
        this.view = view;
        this.preDrawListener = dirtyViewTracker;
        this.owner = owner;
        this.viewKey = viewKey;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Removing itself makes this a one-shot, so a later attach and detach runs no second
        // cleanup.
        this.view.removeOnAttachStateChangeListener(this);
        view.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        // The int key is boxed, so the entry is matched by key.
        this.owner.trackedViews.remove(Integer.valueOf(this.viewKey));
    }
}
