package app.replay

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Runs one delayed flush. It proceeds only while the scope is active, `stopped` is false and no
 * flush is already in progress.
 */
internal suspend fun BaseEventUploader.flushLoop(scope: CoroutineScope) {
    if (!scope.isActive) return
    if (this.stopped || this.flushing) return
    // Set before the delay so overlapping calls return early.
    this.flushing = true
    delay(this.intervalMillis)
    // trySend never suspends. If the channel cannot accept the message, the result is ignored.
    this.eventChannel.trySend(WriteQueueMessage(WriteQueueType.FLUSH, null))
    this.flushing = false
}
