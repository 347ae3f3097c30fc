/*
 * Rotates replay storage to a new sequence file, advancing the stored counter.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

internal fun SessionReplay.refreshStorage() {
    this.storage.createNewFileUri()
}
