/*
 * Wraps pointer data as an incremental-snapshot replay event with the given timestamp and sequence
 * id.
 */
package app.replay

internal class IncrementalMouseInteractionEvent(
    mouseInteractionData: PointerEvent,
    timestamp: Long,
    seqId: Long,
) : ReplayEvent(
        type = EventType.IncrementalSnapshot.value,
        timestamp = timestamp,
        data = mouseInteractionData,
        seqId = seqId,
    )
