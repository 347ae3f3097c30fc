/*
 * Sends batches of stored replay event chunks to the session replay server and deletes a stored
 * batch once the server answers 200. uploadBatch first returns a locally built 200 response when
 * capture is disabled, the session is opted out, or the session is not sampled. Otherwise it reads
 * the session and sequence ids from the upload key, attaches diagnostics, posts the events and
 * charges the bytes sent to the bandwidth throttler. sendRequest then decides from the response
 * code whether the stored data is deleted or kept.
 */
package app.replay

import com.amplitude.android.sessionreplay.Diagnostics
import com.amplitude.android.sessionreplay.SessionReplay
import java.util.ArrayList

class ReplayUploader(
    private val replay: SessionReplay,
    storage: ReplaySequenceStorage,
    dispatchers: ReplayCoroutineRunner,
    logger: DelegatingLogger,
    limiter: BandwidthLimiter
) : BaseEventUploader(storage, dispatchers, logger, limiter) {

    override fun uploadBatch(
        dataItems: ArrayList<ReplayEventChunk>,
        uri: String
    ): SimpleUrlResponse {
        // These early returns use code 200. When such a response reaches sendRequest, the stored
        // batch is deleted without having been sent.
        if (!replay.captureEnabled) {
            return SimpleUrlResponse(200, "Session replay is disabled")
        }
        if (replay.optOut) {
            return SimpleUrlResponse(200, "Session is opted out")
        }

        // The last two dash-separated parts of the key are the ids. For example, "abc-12345-7"
        // gives sessionId 12345 and sequenceId 7. A key with fewer than two parts, or with
        // non-numeric parts, throws here uncaught.
        val parts = uri.split("-")
        val sessionId = parts[parts.size - 2].toLong()
        val sequenceId = parts[parts.size - 1].toInt()

        if (!replay.sampler.isSampled(sessionId)) {
            return SimpleUrlResponse(200, "Session not in sample")
        }

        // If building diagnostics throws, the failure is logged and the upload still goes ahead
        // with the initial value.
        var diagnostics = ""
        try {
            diagnostics = Diagnostics.toJsonAndClear(replay.gson)
        } catch (t: Throwable) {
            replay.sessionReplayLogger.logErrorWithThrowable(t, DiagnosticsErrorLog(t))
        }

        replay.sessionReplayLogger.logDebugLazy(UploadMessage(dataItems))

        // The full pretty-printed payload is written only when logPayloads is on and a file logger
        // exists.
        if (replay.internalOptions.logPayloads) {
            replay.logger?.write(replay.prettyGson.toJson(dataItems))
        }

        val response = replay.sessionReplayServer.postEvents(
            endpointUrl = replay.getServerUrl(replay.serverZone),
            apiKey = replay.apiKey,
            deviceId = replay.deviceId,
            sessionId = sessionId,
            sequenceId = sequenceId,
            events = dataItems,
            diagnostics = diagnostics,
            packageName = replay.context.packageName,
            libraryVersion = replay.library,
            sampleRate = replay.sampleRate
        )

        // The actual bytes sent are recorded so that the throttler can limit later uploads.
        replay.bandwidthThrottler.recordUsage(response.bytesSent)

        replay.sessionReplayLogger.logDebugLazy(UploadSuccessMessage(dataItems, response))

        return response
    }

    override suspend fun sendRequest(response: SimpleUrlResponse, uploadKey: String) {
        // Only code 200 deletes the data. join suspends until the deletion on the storage
        // dispatcher finishes. Any other code leaves the block stored for a later attempt.
        if (response.code == 200) {
            dispatchers.launchOnStorage {
                deleteEventData(uploadKey)
            }.join()
        } else {
            logger.logMessage("Error response: ${response.code}. Keeping data block for next upload attempt.")
        }
    }
}
