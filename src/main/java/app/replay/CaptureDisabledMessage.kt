/*
 * Supplies, when invoked, the log text for a session that the captureEnabled config opts out of
 * recording.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

class CaptureDisabledMessage (private val replay: SessionReplay) : () -> Any {

    override fun invoke(): Any {
        return "Opting session(${replay.sessionId}) out of recording due to captureEnabled config."
    }
}
