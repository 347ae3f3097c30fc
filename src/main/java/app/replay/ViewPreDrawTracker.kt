package app.replay

import android.view.View

/**
 * Trackers are keyed by the ViewTreeObserver's hash, so views sharing one observer share a single
 * tracker.
 */
internal class ViewPreDrawTracker {
    val trackedViews = mutableMapOf<Int, DirtyViewTracker>()

    /**
     * Returns true only if the view's hash was in its tracker's dirty set, and removes it.
     */
    fun untrack(view: View): Boolean {
        val observerHash = view.viewTreeObserver.hashCode()
        val tracker = trackedViews.getOrPut(observerHash) {
            DirtyViewTracker(view).also { tracker ->
                // Listen for pre-draws now if attached, otherwise once the view gets attached
                if (view.isAttachedToWindow) {
                    view.viewTreeObserver.addOnPreDrawListener(tracker)
                } else {
                    view.addOnAttachStateChangeListener(PreDrawAttachListener(view, tracker))
                }

                // Clean up on detach, or unregister right away if the view is not attached
                if (view.isAttachedToWindow) {
                    view.addOnAttachStateChangeListener(
                        PreDrawCleanupListener(view, tracker, this, observerHash)
                    )
                } else {
                    view.viewTreeObserver.removeOnPreDrawListener(tracker)
                    trackedViews.remove(observerHash)
                }
            }
        }

        // Returns whether the view was marked dirty, clearing the mark
        return tracker.dirtyViewHashes.remove(view.hashCode())
    }
}
