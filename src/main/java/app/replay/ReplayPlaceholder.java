/*
 * Final class with no members.
 */
package app.replay;

public final class ReplayPlaceholder {}
