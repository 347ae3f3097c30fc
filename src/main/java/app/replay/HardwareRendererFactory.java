/*
 * Creates a new Android HardwareRenderer on each call, with no configuration.
 */
package app.replay;

import android.graphics.HardwareRenderer;

public abstract class HardwareRendererFactory {
    public static HardwareRenderer createHardwareRenderer() {
        return new HardwareRenderer();
    }
}
