package app.replay

import androidx.compose.ui.layout.LayoutInfo

/**
 * Pairs a layout node with its measure state (which may be null), its depth and its `measuredAt`
 * value.
 */
class LayoutNodeSnapshot(
    val layoutNode: LayoutInfo,
    val measureState: ViewNode?,
    val depth: Int,
    val measuredAt: Long
) : NodeSnapshot
