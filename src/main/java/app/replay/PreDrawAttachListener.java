/*
 * Waits for its view to attach, then registers a DirtyViewTracker as a pre-draw listener on the
 * view tree observer of the view that attached.
 */
package app.replay;

import android.view.View;

public final class PreDrawAttachListener implements View.OnAttachStateChangeListener {

    public final DirtyViewTracker preDrawListener;

    public final View view;

    public PreDrawAttachListener(View view, DirtyViewTracker dirtyViewTracker) {
        this.view = view;
        this.preDrawListener = dirtyViewTracker;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        // Removes itself first, so the pre-draw listener is added only once even if the view
        // attaches again later.
        this.view.removeOnAttachStateChangeListener(this);
        view.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
