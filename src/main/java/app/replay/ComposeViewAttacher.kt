package app.replay

import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutInfo

internal class ComposeViewAttacher(
    private val rootNode: ViewNode,
    private val viewRegistry: ViewHierarchyBuilder,
) : (View) -> Any? {
    override fun invoke(view: View): Any? {
        // If the flag is off or the view is not a Compose host, the view is wrapped as a plain
        // target.
        if (!ReplayLazies.sessionStore) {
            return ViewTarget(view, rootNode)
        }
        // Compose hosts are recognised by a substring of the class name, without linking to the
        // class.
        if (!view.javaClass.name.contains("AndroidComposeView")) {
            return ViewTarget(view, rootNode)
        }

        // A view that is no longer attached is dropped right away; otherwise a listener follows its attach state.
        if (!view.isAttachedToWindow) {
            viewRegistry.rootTracker.activeRoots.remove(rootNode.nodeId)
        } else {
            view.addOnAttachStateChangeListener(ComposeDetachListener(view, viewRegistry, rootNode))
        }
        val rootMethod = ReplayLazies.rootMethod
        // A missing root method, or a result that is not LayoutInfo, returns null rather than a
        // plain target.
        val layoutInfo = rootMethod?.invoke(view) as? LayoutInfo
        return if (layoutInfo == null) {
            null
        } else {
            // The snapshot is the root of its tree, so its parent offset starts at zero.
            LayoutNodeSnapshot(
                layoutInfo = layoutInfo,
                parent = rootNode,
                rootId = rootNode.nodeId,
                offset = Offset.Zero,
            )
        }
    }
}
