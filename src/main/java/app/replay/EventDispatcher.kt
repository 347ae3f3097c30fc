/*
 * Sends anything offered to the channel through a batching flow on a coroutine started in the
 * given scope, and logs each batch at debug level. The channel buffers one element and drops new
 * sends while it is full, so events that arrive faster than the collector drains them are lost.
 */
package app.replay

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

internal class EventDispatcher(
    coroutineScope: CoroutineScope,
    val logger: DelegatingLogger,
) {
    val channel = Channel<Any>(1, BufferOverflow.DROP_LATEST)

    init {
        coroutineScope.launch(vc.c0_2.c()) {
            flow {
                this.emitAll(channel)
            }.batchSnapshots(
                flushTimeMillis = DEFAULT_FLUSH_TIME_MS,
                flushSize = DEFAULT_FLUSH_SIZE,
            ).collect {
                logger.logDebugLazy(ReplayEventsMessage(it))
            }
        }
    }
}
