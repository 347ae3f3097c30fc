/*
 * Passes each event list straight to the held SessionReplay, so storing can be handed around as a
 * plain function.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

/**
 * Function reference to [SessionReplay.storeEventsForSessionInBackgroundQueue].
 */
internal class StoreEventsReference(
    private val sessionReplay: SessionReplay,
) : (List<Any?>) -> Unit {
    override fun invoke(events: List<Any?>) =
        sessionReplay.storeEventsForSessionInBackgroundQueue(events)
}
