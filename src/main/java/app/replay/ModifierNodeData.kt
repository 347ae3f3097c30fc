/*
 * Pairs modifier data with an optional draw node for composition snapshots.
 */
package app.replay

import androidx.compose.ui.node.DrawModifierNode

internal data class ModifierNodeData(
    val modifierData: ModifierData,
    val drawModifierNode: DrawModifierNode?
)
