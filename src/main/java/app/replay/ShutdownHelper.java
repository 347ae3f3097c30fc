/*
 * Provides a shutdown entry point whose body does nothing.
 */
package app.replay;

public abstract class ShutdownHelper {
    public static void shutdown() {
    }
}
