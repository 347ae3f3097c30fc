/*
 * Given a view id, it handles a view that is no longer attached by dropping the id from the
 * cache's node ids. When the set becomes empty, the shared id counter restarts at 10. A
 * still-attached view gets a SessionDetachListener instead, so that cleanup can follow a later
 * detach.
 */
package app.replay

import android.view.View

class ViewAttachCleanup(
    private val view: View,
    private val state: ViewHierarchyBuilder
) : (Int) -> Unit {
    override fun invoke(viewId: Int) {
        if (!view.isAttachedToWindow) {
            state.viewCache.nodeIds.value.remove(viewId)
            if (state.viewCache.nodeIds.value.isEmpty()) {
                IdCounter.counter.value.set(10)
            }
            return
        }
        view.addOnAttachStateChangeListener(
            SessionDetachListener(view, state, viewId)
        )
    }
}
