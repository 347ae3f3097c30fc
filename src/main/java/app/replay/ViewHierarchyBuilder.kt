/*
 * Turns one Android view into a replay node and returns that node with the child views still to
 * visit, so a caller walks the hierarchy by feeding those targets back in. Each call gets a stable
 * id from ViewMaskCache and attaches the node to its owner. It resolves mask tags inherited from
 * the owner and then either records a solid background color or asks the cache for a
 * screenshotter. WebViews are registered with the replay context and become iframe nodes with
 * geometry in density-independent units.
 */
package app.replay

import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.children

class ViewHierarchyBuilder(
    private val logger: DelegatingLogger,
    internal val viewCache: ViewMaskCache,
    private val webViewManager: ReplayContext,
    @JvmField val nodeCache: NodeRegistry
) {
    /**
     * Results: an invisible view returns the shared default result, and a blocked node or an
     * unmasked WebView returns its node with no children. Only a ViewGroup also returns its
     * children, each owned by the new node.
     */
    fun buildHierarchy(hierarchyNode: ViewTarget): Pair<ViewNode?, List<ViewTarget>> {
        // Registration happens before the visibility check, so a hidden WebView is still attached
        // to the context and gets an id.
        if (hierarchyNode.view is WebView) {
            webViewManager.attachWebView(
                hierarchyNode.view,
                viewCache.nodeId(
                    hierarchyNode.view,
                    ViewAttachCleanup(hierarchyNode.view, this)
                )
            )
        }

        // No node is created or attached for an invisible view.
        if (!isVisible(hierarchyNode.view)) {
            logger.logDebugLazy(InvisibleViewMessage(hierarchyNode))
            return DefaultRules.defaultRule
        }

        val view = hierarchyNode.view
        val parent = hierarchyNode.owner
        val location = IntArray(2)

        // Only a root view, whose parent is not a View, gets its screen position. For other views
        // location stays (0, 0), so positions stay relative to the parent. Example: a root at
        // screen y 63 with top 0 gives positionTop 63.
        if (view.parent !is View) {
            view.getLocationOnScreen(location)
        }

        // For WebView nodes, density converts pixels to dp with truncation. For example, width
        // 1080px at density 2.75 becomes 392.
        val density = view.context.resources.displayMetrics.density
        // The same view object gets the same id on later passes, and the cleanup callback is used
        // only when a new id is created.
        val viewId = viewCache.nodeId(
            view,
            ViewAttachCleanup(view, this)
        )

        // If both tag checks pass, amp-mask wins over amp-unmask.
        val overrideResourceName = when {
            view.hasTag("amp-mask") -> "amp-mask"
            view.hasTag("amp-unmask") -> "amp-unmask"
            else -> null
        }

        // A parent with amp-mask forces the child to amp-mask, so a child cannot unmask itself
        // beneath it. Otherwise the view's own tag applies, and if it has none it inherits the
        // parent's name. Example: a parent with amp-unmask and an untagged child gives amp-unmask.
        val activeResourceName = when {
            parent?.resourceName == "amp-mask" -> "amp-mask"
            overrideResourceName != null -> overrideResourceName
            else -> parent?.resourceName
        }

        // WebView nodes use zero scroll, no clipping and density-scaled geometry. The other branch
        // keeps raw pixels plus the root's screen offset.
        val currentNode = if (view is WebView) {
            ViewNode(
                amoveId = viewId,
                className = view.javaClass.name,
                hasTag = view.hasTag("amp-block"),
                viewType = "iframe",
                positionLeft = (view.left / density).toInt(),
                positionTop = (view.top / density).toInt(),
                positionZ = view.z,
                width = (view.width / density).toInt(),
                height = (view.height / density).toInt(),
                scrollX = 0,
                scrollY = 0,
                matrix = Matrix(view.matrix),
                resourceName = activeResourceName,
                clipChildren = false,
                density = density,
                alpha = view.alpha
            )
        } else {
            ViewNode(
                amoveId = viewId,
                className = view.javaClass.name,
                hasTag = view.hasTag("amp-block"),
                viewType = "div",
                positionLeft = view.left + location[0],
                positionTop = view.top + location[1],
                positionZ = view.z,
                width = view.width,
                height = view.height,
                scrollX = view.scrollX,
                scrollY = view.scrollY,
                matrix = Matrix(view.matrix),
                resourceName = activeResourceName,
                clipChildren = view is ViewGroup && view.clipChildren,
                alpha = view.alpha
            )
        }

        // The node is attached to its owner before the blocking checks, so a blocked node still
        // appears in the tree.
        parent?.addChild(currentNode)

        // When isBlocked is set, neither an image nor children are collected.
        if (currentNode.isBlocked) {
            return Pair(currentNode, emptyList())
        }

        // An unmasked WebView is reported to the context with its node id, and its children are
        // not walked.
        if (hierarchyNode.view is WebView && currentNode.resourceName == "amp-unmask") {
            webViewManager.markUnmasked(hierarchyNode.view, currentNode.nodeId)
            return Pair(currentNode, emptyList())
        }

        return when (hierarchyNode.view) {
            is ViewGroup -> {
                val bgColorDrawable = hierarchyNode.view.background as? ColorDrawable
                val bgColor = bgColorDrawable?.color

                // A ColorDrawable background is stored as a color in place of an image capture.
                // Any other background, or none, gets a screenshotter.
                if (bgColor == null) {
                    currentNode.transientProps.capturedImage = viewCache.resolveViewState(
                        hierarchyNode.view,
                        currentNode.nodeId,
                        currentNode.resourceName
                    )
                } else {
                    currentNode.backgroundColor = bgColor
                }

                // Maps the lazy children sequence into targets owned by this node, so tags flow
                // down through activeResourceName, and toList then builds the list.
                val children = hierarchyNode.view.children.map { child ->
                    ViewTarget(
                        child,
                        currentNode,
                        0f
                    )
                }

                Pair(currentNode, children.toList())
            }
            else -> {
                // A non-group view always gets a screenshotter and has no children to visit.
                currentNode.transientProps.capturedImage = viewCache.resolveViewState(
                    hierarchyNode.view,
                    currentNode.nodeId,
                    currentNode.resourceName
                )
                Pair(currentNode, emptyList())
            }
        }
    }
}
