/*
 * Holds one captured composition: its node name, pixel width and height, density, layout
 * direction, offset, child view nodes and content alpha.
 */
package app.replay

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

data class CompositionData(
    val nodeName: String,
    val width: Int,
    val height: Int,
    val density: Density,
    val layoutDirection: LayoutDirection,
    val offset: Offset,
    val nodes: List<ViewNode>,
    val contentAlpha: Float
)
