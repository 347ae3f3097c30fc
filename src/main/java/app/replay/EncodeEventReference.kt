/*
 * Forwards each ReplayEvent to the held encoder and returns its result unchanged, typed as Any?.
 */
package app.replay

/**
 * Function reference to [EventEncoder.encodeEvent].
 */
internal class EncodeEventReference(
    private val encoder: app.replay.EventEncoder,
) : (ReplayEvent) -> Any? {
    override fun invoke(event: ReplayEvent): Any? = encoder.encodeEvent(event)
}
