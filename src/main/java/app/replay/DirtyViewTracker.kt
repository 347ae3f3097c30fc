/*
 * On every pre-draw pass, rebuilds the set of hash codes of the views under the root that are
 * marked dirty, so other code can tell which views changed this frame. The root is held weakly, so
 * once it is collected the set stays empty.
 */
package app.replay

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.children
import java.lang.ref.WeakReference

internal class DirtyViewTracker(rootView: View) : ViewTreeObserver.OnPreDrawListener {
    private val rootView: WeakReference<View> = WeakReference(rootView)
    val dirtyViewHashes = mutableSetOf<Int>()

    override fun onPreDraw(): Boolean {
        // Cleared first, so the set describes only the current frame.
        dirtyViewHashes.clear()
        this.rootView.get()?.let { collectDirtyViews(it) }

        // True lets the draw go ahead.
        return true
    }

    private fun collectDirtyViews(view: View) {
        @Suppress("DEPRECATION")
        if (view.isDirty) {
            dirtyViewHashes += view.hashCode()
        }

        (view as? ViewGroup)?.children?.forEach { collectDirtyViews(it) }
    }
}
