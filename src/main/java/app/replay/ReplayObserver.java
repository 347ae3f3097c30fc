/*
 * Empty interface that declares no methods.
 */
package app.replay;

public interface ReplayObserver {}
