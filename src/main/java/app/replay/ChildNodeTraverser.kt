/*
 * A callback that traverses one child view node at one level deeper than the stored depth.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

class ChildNodeTraverser(private val depth: Int) : (ViewNode) -> ViewNodeResult {
    override fun invoke(child: ViewNode): ViewNodeResult {
        return SessionReplay.`logRRMobileViewNodeHierarchy$traverseNode`(child, depth + 1)
    }
}
