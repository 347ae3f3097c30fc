/*
 * Stops a started session under startMutex by detaching listeners, flushing and clearing
 * isStarted; otherwise does nothing.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay
import kotlinx.coroutines.sync.withLock

internal suspend fun SessionReplay.stopSession() {
    startMutex.withLock {
        if (isStarted) {
            sessionReplayLogger.log("stopping...")
            detachAllListeners()
            flush()
            isStarted = false
        }
    }
}
