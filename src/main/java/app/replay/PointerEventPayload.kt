package app.replay

/**
 * Both properties are private and unread here; reflection alone reaches them.
 */
internal class PointerEventPayload(
    @X8.c_2("source") private val source: Int,
    @X8.c_2("positions") private val positions: List<PointerPosition>,
)
