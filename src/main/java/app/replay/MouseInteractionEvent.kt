package app.replay

/**
 * An incremental-snapshot replay event that carries pointer interaction data, a timestamp and a
 * sequence id.
 */
class MouseInteractionEvent(mouseInteractionData: PointerEventPayload, timestamp: Long, seqId: Long)
    : ReplayEvent(EventType.IncrementalSnapshot.value, timestamp, mouseInteractionData, seqId)
