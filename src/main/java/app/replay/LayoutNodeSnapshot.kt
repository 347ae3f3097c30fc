package app.replay

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutInfo

/**
 * Pairs a layout node with its parent node (which may be null), the id of its root and the offset
 * it inherits from its parent.
 */
class LayoutNodeSnapshot(
    val layoutInfo: LayoutInfo,
    val parent: ViewNode?,
    val rootId: Int,
    val offset: Offset
) : NodeSnapshot
