/*
 * Provides a warm-up entry point whose body does nothing.
 */
package app.replay;

public abstract class WarmUpHelper {
    public static void warmUp() {
    }
}
