package app.replay

import kotlinx.coroutines.delay

/**
 * Runs the queued actions one after another with a 100 ms pause between them; failures are logged.
 */
internal suspend fun EventDispatcher.runQueuedActions() {
    // Runs until the channel is closed. The pause follows only a successful action; after a
    // failure the next action starts at once.
    for (event in channel) {
        try {
            (event as () -> Unit)()
            delay(100)
        } catch (e: Throwable) {
            logger.logErrorWithThrowable(
                throwable = e,
                thunk = QueuedActionFailedMessage
            )
        }
    }
}
