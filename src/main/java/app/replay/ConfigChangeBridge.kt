package app.replay

import com.amplitude.android.sessionreplay.SessionReplay
import com.amplitude.android.sessionreplay.config.SessionReplayConfig

import kotlin.jvm.functions.Function2

/**
 * Adapts the handler to a two-argument function, passing both configs through in the same order.
 */
internal class ConfigChangeBridge(private val receiver: SessionReplay) : Function2<SessionReplayConfig, SessionReplayConfig, Unit> {
    override fun invoke(oldConfig: SessionReplayConfig, newConfig: SessionReplayConfig) {
        receiver.onConfigChangedHandler(oldConfig, newConfig)
    }
}
