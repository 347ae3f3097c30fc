/*
 * Holds an immutable key and value pair of strings.
 */
package app.replay

internal class StringPair(val key: String, val value: String)
