/*
 * Empty abstract class; it declares no fields or methods.
 */
package app.replay;

public abstract class ReplayBase {}
