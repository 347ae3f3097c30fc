/*
 * Adapts a ReplayDrawScope to Compose's DrawContext, building its transform once so every
 * getTransform call returns the same wrapper.
 */
package app.replay;

import androidx.compose.ui.graphics.drawscope.DrawContext;

public final class DrawContextWrapper implements DrawContext {

    public final ReplayDrawScope source;

    public final DrawTransformWrapper transform;

    public DrawContextWrapper(ReplayDrawScope source) {
        this.source = source;
        // Passing this hands the transform a back-reference to this context while it is still
        // being constructed.
        this.transform = DrawTransforms.wrapDrawContext(this);
    }

    @Override // androidx.compose.ui.graphics.drawscope.DrawContext
    public final DrawTransformWrapper getTransform() {
        return this.transform;
    }
}
