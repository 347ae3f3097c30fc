/*
 * Creates a DrawTransformWrapper for a given DrawContext; loading the class also builds a Density
 * of 1 and font scale 1, whose result is discarded.
 */
package app.replay;

import androidx.compose.ui.graphics.drawscope.DrawContext;
import androidx.compose.ui.unit.DensityKt;

public abstract class DrawTransforms {

    static {
        DensityKt.Density(1.0f, 1.0f);
    }

    public static final DrawTransformWrapper wrapDrawContext(DrawContext drawContext) {
        return new DrawTransformWrapper(drawContext);
    }
}
