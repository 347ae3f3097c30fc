/*
 * Plain Exception subclass whose only content is the given message.
 */
package app.replay

internal class ReplayException(msg: String) : Exception(msg)
