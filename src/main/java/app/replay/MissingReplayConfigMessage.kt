/*
 * Fixed log text for remote config that has no session replay section.
 */
package app.replay

internal object MissingReplayConfigMessage : () -> String {
    override fun invoke() = "Missing session replay config in remote config"
}
