/*
 * Lazily builds a warning that remote config is missing, naming the config source in use.
 */
package app.replay

import com.amplitude.android.sessionreplay.config.ConfigManager

internal class MissingRemoteConfigMessage(
    private val configManager: ConfigManager,
) : () -> String {
    override fun invoke() = "Missing remote config, using ${configManager.configSource} config"
}
