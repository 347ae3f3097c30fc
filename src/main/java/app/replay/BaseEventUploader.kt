/*
 * Holds the shared state for uploading replay events: two unlimited channels, a pending event
 * list, a pending counter and a sequence counter. Subclasses supply the batch upload and the
 * request sending. Building any instance registers a JVM shutdown hook that runs a
 * StoreWriterThread for that uploader.
 */
package app.replay

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel

abstract class BaseEventUploader(
    val storage: ReplayObserver,
    val sessionReplayDispatchers: ReplayCoroutineRunner,
    val logger: DelegatingLogger,
    val intervalMillis: Long,
    val maxSize: Int,
    val sampled: Boolean,
    val bandwidthLimiter: ReplayCallback,
) {
    /**
     * Defaults: a 10000 ms interval, a max size of 100000, and not sampled.
     */
    constructor(
        storage: ReplayObserver,
        sessionReplayDispatchers: ReplayCoroutineRunner,
        logger: DelegatingLogger,
        bandwidthLimiter: ReplayCallback,
    ) : this(
        storage, sessionReplayDispatchers, logger, 10000L, 100000, false, bandwidthLimiter
    )

    var pendingEvents: List<Any> = emptyList()
    val pendingCount = AtomicInteger(0)
    val sequence = AtomicInteger(1)

    var stopped = false

    var flushing = false

    val eventChannel = Channel<Any>(Channel.UNLIMITED)
    fun registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(
            StoreWriterThread(
                uploader = this,
            )
        )
    }

    abstract fun uploadBatch(payload: ArrayList<Any>, uri: String): SimpleUrlResponse

    abstract fun sendRequest(
        response: SimpleUrlResponse,
        uploadKey: String,
        formatter: UploadCoroutine,
    ): Any?

    val uploadChannel = Channel<Any>(Channel.UNLIMITED)

    init {
        // Every constructor path reaches this block, so each new instance adds one more shutdown
        // hook.
        registerShutdownHook()
    }
}
