/*
 * Lazily builds the log line for a session that the sample rate leaves out of recording.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

internal class SampledOutMessage(
    private val replay: SessionReplay,
) : () -> String {
    override fun invoke() = "Opting session ${replay.sessionId} out of recording due to sample rate."
}
