/*
 * Produces a log message stating that the replay's current session id is opted out by
 * configuration.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

class OptOutLogMessage(private val replay: SessionReplay) : () -> Any {
    override fun invoke(): Any {
        return "Opting session(${replay.sessionId}) out of recording due to optOut config."
    }

}
