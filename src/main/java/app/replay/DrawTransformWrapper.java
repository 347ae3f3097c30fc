/*
 * Implements Compose's DrawTransform as a holder for the DrawContext it was created for.
 */
package app.replay;

import androidx.compose.ui.graphics.drawscope.DrawContext;
import androidx.compose.ui.graphics.drawscope.DrawTransform;

public final class DrawTransformWrapper implements DrawTransform {

    /**
     * Set once by the constructor; DrawContextWrapper passes itself in here.
     */
    public final DrawContext drawContext;

    public DrawTransformWrapper(DrawContext drawContext) {
        this.drawContext = drawContext;
    }
}
