/*
 * Lazily builds the log line that reports a newly created meta event.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

internal class MetaEventMessage(
    private val replay: SessionReplay,
    private val metaEvent: MetaEvent,
) : () -> String {
    override fun invoke() = "Created meta event ${replay.gson.s(metaEvent)}"
}
