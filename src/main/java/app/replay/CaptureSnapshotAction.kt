package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

/**
 * Holds a reference to [SessionReplay] and calls its `captureSnapshot()`.
 */
internal class CaptureSnapshotAction(
    private val replay: SessionReplay,
) : () -> Unit {

    /** Calls `captureSnapshot()` on the held replay. */
    override fun invoke() {
        // Delegates on every invocation. The action keeps no state besides the replay reference.
        replay.captureSnapshot()
    }
}
