/*
 * Exposes SessionReplay's event-to-JSON conversion as a plain function value.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

internal class EventToJsonReference(
    private val receiver: SessionReplay,
) : (ReplayEvent) -> String {
    override fun invoke(event: ReplayEvent) =
        receiver.eventToJson(event)
}
