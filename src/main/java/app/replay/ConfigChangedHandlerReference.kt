/*
 * Adapts SessionReplay's config-change handler into a two-argument function value, so it can be
 * passed wherever a callback that takes the old and new config is expected.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay
import com.amplitude.android.sessionreplay.config.SessionReplayConfig

import kotlin.jvm.functions.Function2

internal class ConfigChangedHandlerReference(
    private val receiver: SessionReplay,
) : Function2<SessionReplayConfig, SessionReplayConfig, Unit> {
    override fun invoke(
        oldConfig: SessionReplayConfig,
        newConfig: SessionReplayConfig,
    ) {
        receiver.onConfigChangedHandler(oldConfig, newConfig)
    }
}
