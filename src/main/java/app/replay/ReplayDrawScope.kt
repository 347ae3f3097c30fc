/*
 * A draw scope that carries draw parameters and a cumulative scale factor. applyScale multiplies
 * the factor, so 2f then 0.5f brings it back to 1f.
 */
package app.replay

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope

public class ReplayDrawScope(public val drawParams: DrawParams) : ContentDrawScope, DrawScope {
    public override val drawContext: DrawContextWrapper = DrawContextWrapper(this)

    public var scale: Float = 1.0f

    public fun applyScale(amount: Float) {
        this.scale *= amount
    }
}
