/*
 * Lazily builds a log message naming the session opted out because recording stopped.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

internal class SessionStoppedOptOutLog(private val replay: SessionReplay) : () -> Any {
    override fun invoke(): Any {
        return "Opting session(${replay.sessionId}) out of recording due to recording being stopped"
    }
}
