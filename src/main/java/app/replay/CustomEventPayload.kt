package app.replay

/**
 * Properties are private with no accessors; only reflection can read them.
 */
internal class CustomEventPayload(
    @X8.c_2("id") private val eventId: Int,
    @X8.c_2("attributes") private val attributes: Map<String, Any>,
)
