/*
 * Supplies a fixed log message for a missing sampling config.
 */
package app.replay

internal object MissingSamplingConfigLog : () -> Any {
    override fun invoke(): Any = "Missing sampling config in remote config"
}
