/*
 * Maps ViewType ordinals to case numbers through fixed slots: ordinal 0 to 1, 3 to 2, 1 to 3 and 2
 * to 4; any other ordinals stay 0.
 */
package app.replay;

public abstract class ViewGroupTypeMap {
    public static final int[] viewTypeCases;

    static {
        // The slots are fixed indices, so this array needs at least four entries.
        int[] mapping = new int[ViewType.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[3] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[2] = 4;
        } catch (NoSuchFieldError e) {
        }
        viewTypeCases = mapping;
    }
}
