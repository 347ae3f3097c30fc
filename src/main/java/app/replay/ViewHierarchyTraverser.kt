/*
 * Maps a child index of the held view, cast to ViewGroup, to the hierarchy traversal of that child
 * one level deeper.
 */
package app.replay

import android.view.View
import android.view.ViewGroup
import com.amplitude.android.sessionreplay.SessionReplay

internal class ViewHierarchyTraverser(
    private val view: View,
    private val depth: Int,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return SessionReplay.traverseViewHierarchy((this.view as ViewGroup).getChildAt(index), this.depth + 1)
    }
}
