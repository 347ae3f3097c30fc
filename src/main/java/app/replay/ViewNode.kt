/*
 * Represents one captured view as an element node of the replay tree, holding its geometry,
 * styling and text, and linked to its parent and next sibling by id. addChild builds the tree by
 * setting the child's parentId and chaining it after the previous last child. resolveSource fills
 * cachedSource from the optional bitmap renderer in transientProps. The no-argument copy clones a
 * node without its children or sibling link so the clone can be relinked.
 */
package app.replay

import android.graphics.Matrix

internal data class ViewNode (
    var nodeId: Int,
    var viewClassName: String,
    var viewName: String? = null,
    var text: String? = null,
    var isBlocked: Boolean = false,
    val tagName: String = "div",
    val positionX: Int,
    val positionY: Int,
    val positionZ: Float = 0.0f,
    val width: Int,
    val height: Int,
    var scrollX: Int = 0,
    var scrollY: Int = 0,
    var transform: Matrix? = null,
    var backgroundColor: Int? = null,
    var contentDescription: String? = null,
    var hint: String? = null,
    val resourceName: String? = null,
    var parentId: Int? = null,
    var nextSiblingId: Int? = null,
    var childNodes: MutableList<ViewNode> = mutableListOf(),
    var clipChildren: Boolean = false,
    var density: Float? = null,
    val alpha: Float = 1f,
    val scaleY: Float = 1f,
    @Transient
    var cachedSource: String? = null,
    @Transient
    val transientProps: TransientProps = TransientProps(),
) : RRNode(nodeId, NodeTypeCatalog.Element.value) {

    /**
     * Overwrites cachedSource on every call, so with no bitmapRendering it becomes null even if it
     * was set before.
     */
    fun resolveSource(viewCache: ViewMaskCache, logger: DelegatingLogger) {
        cachedSource = transientProps.bitmapRendering?.resolve(viewCache, logger)
    }

    /**
     * Insertion order defines the sibling chain; appending C after B sets B's nextSiblingId to C's
     * identifier, while C's own nextSiblingId is left unchanged.
     */
    fun addChild(node: ViewNode) {
        node.parentId = identifier
        val previousChild = childNodes.lastOrNull()
        if (previousChild != null) {
            previousChild.nextSiblingId = node.identifier
        }
        childNodes.add(node)
    }

    /**
     * Clears nextSiblingId and childNodes so the clone can be attached with addChild; transform is
     * passed as the same Matrix reference, and transientProps is not passed, so the clone gets a
     * new default TransientProps.
     */
    fun copy(): ViewNode {
        return ViewNode(
            nodeId = nodeId,
            viewClassName = viewClassName,
            viewName = viewName,
            text = text,
            isBlocked = isBlocked,
            tagName = tagName,
            positionX = positionX,
            positionY = positionY,
            positionZ = positionZ,
            width = width,
            height = height,
            scrollX = scrollX,
            scrollY = scrollY,
            transform = transform,
            backgroundColor = backgroundColor,
            contentDescription = contentDescription,
            hint = hint,
            resourceName = resourceName,
            parentId = parentId,
            nextSiblingId = null,
            childNodes = mutableListOf(),
            clipChildren = clipChildren,
            density = density,
            alpha = alpha,
            scaleY = scaleY,
            cachedSource = cachedSource
        )
    }

    /**
     * Prints only the class name, view name, position and size, leaving out the child list.
     */
    override fun toString() = "[$viewClassName $viewName] [xy=$positionX,$positionY] [wh=${width}x$height]"
}
