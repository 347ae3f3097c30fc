/*
 * Runs one upload pass for each element received from the uploader's upload channel. A pass is
 * skipped while pending events remain. Otherwise the loader fills the pending events on the
 * storage dispatcher, and each file is read, then deleted if null or sent as a batch. Pending
 * events are cleared when the pass ends.
 */
package app.replay

import kotlinx.coroutines.async

internal class UploadCoroutine(
    private val uploader: BaseEventUploader,
) {

    suspend fun upload() {
        for (ignored in uploader.uploadChannel) {
            // A non-empty list means an earlier pass has not finished, so this trigger is dropped,
            // not queued.
            if (uploader.pendingEvents.isNotEmpty()) {
                uploader.logger.logWarnLazy {
                    "Upload already in progress. Waiting for pending upload to complete. uri=${uploader.pendingEvents}"
                }
                continue
            }
            val dispatchers = uploader.dispatchers
            // Awaiting the loader ensures pendingEvents is filled before the empty check below.
            dispatchers.scope.async(dispatchers.storageDispatcher) { SequenceFileLoader(uploader).invoke(this) }.await()
            if (uploader.pendingEvents.isEmpty()) {
                uploader.logger.warn("No data to upload. Skipping.")
                continue
            }
            try {
                for (pendingEvent in uploader.pendingEvents) {
                    val fileLines = uploader.storage.readFileLines(pendingEvent)
                    if (fileLines == null) {
                        uploader.logger.debug("Empty data block. Skipping.")
                        dispatchers.scope.async(dispatchers.storageDispatcher) { DeleteFileCoroutine(uploader, pendingEvent).invoke(this) }.await()
                        continue
                    }
                    val limiter = uploader.bandwidthLimiter
                    // A refusing limiter stops this pass, and the remaining files are not sent in
                    // it.
                    if (limiter != null && limiter.canSend().not()) {
                        uploader.logger.logInfoLazy(ThrottleEvent)
                        break
                    }
                    val batch = uploader.uploadBatch(fileLines, pendingEvent)
                    uploader.sendRequest(batch, pendingEvent)
                }
            } catch (error: Throwable) {
                uploader.logger.logError("Error when uploading data from pipeline. Error: ${error.message}")
            } finally {
                // This runs after success, failure or a throttle break, so the next trigger loads
                // files afresh.
                uploader.pendingEvents = emptyList()
            }
        }
        // This is reached only once the channel is closed.
        uploader.logger.warn("Reached end of upload channel, may not upload again")
    }
}
