package app.replay

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ModifierNodeElement

/**
 * Holds the mask mode string for this modifier element.
 */
class MaskModeElement(private val mode: String) : ModifierNodeElement<Modifier.Node>()
