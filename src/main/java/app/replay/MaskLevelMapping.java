/*
 * Builds a table from MaskLevel ordinals to case numbers LIGHT 1, MEDIUM 2, CONSERVATIVE 3, so
 * switches branch on fixed numbers; other levels stay 0.
 */
package app.replay;

import com.amplitude.android.sessionreplay.config.MaskLevel;

public abstract class MaskLevelMapping {
    public static final int[] maskLevelCases;

    static {
        int[] mapping = new int[MaskLevel.values().length];
        // Each assignment has its own try, so a constant missing from MaskLevel at run time throws
        // NoSuchFieldError and skips only that entry.
        try {
            mapping[MaskLevel.LIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[MaskLevel.MEDIUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[MaskLevel.CONSERVATIVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        maskLevelCases = mapping;
    }
}
