/*
 * Declares one method that derives a string from a ViewMaskCache and a DelegatingLogger.
 */
package app.replay;

public interface KeyResolver {

    String resolve(ViewMaskCache viewMaskCache, DelegatingLogger delegatingLogger);
}
