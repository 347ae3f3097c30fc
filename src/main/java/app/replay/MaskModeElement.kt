/*
 * A Compose modifier element that holds a mask mode string. It creates an empty node and its
 * update does nothing, so data-class equality depends on the mode alone.
 */
package app.replay

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ModifierNodeElement

data class MaskModeElement(private val mode: String) : ModifierNodeElement<Modifier.Node>() {
    override fun create(): Modifier.Node = object : Modifier.Node() {}

    override fun update(node: Modifier.Node) {}
}
