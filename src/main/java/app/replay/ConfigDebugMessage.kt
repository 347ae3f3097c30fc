/*
 * Builds on demand a multi-line debug text describing a ConfigManager's settings under a
 * caller-given title, so the string is only assembled when the lambda is invoked.
 */
package app.replay

import com.amplitude.android.sessionreplay.config.ConfigManager

internal class ConfigDebugMessage(val config: ConfigManager, val title: String) : () -> String {
    /**
     * Sampling and privacy values print as "null" when their config section is absent, because of
     * the safe calls.
     */
    override fun invoke(): String {
        return """
                -------------------------------------------
                $title
                  configSource: ${config.configSource}
                  apiKey: ${config.apiKey}
                  optOut: ${config.optOut}
                  enableRemoteConfig: ${config.enableRemoteConfig}
                  captureEnabled: ${config.sessionReplayConfig.samplingConfig?.captureEnabled}
                  sampleRate: ${config.sessionReplayConfig.samplingConfig?.sampleRate}
                  maskLevel: ${config.sessionReplayConfig.privacyConfig?.maskLevel}
                -------------------------------------------
            """.trimIndent()
    }
}
