package app.replay

/**
 * A function object that passes each replay event to the context's storeEvent.
 */
class StoreEventReference(private val receiver: ReplayContext) : (ReplayEvent) -> Unit {
    override fun invoke(replayEvent: ReplayEvent) {
        receiver.storeEvent(replayEvent)
    }
}
