package app.replay

import X8.c_2

/**
 * The c_2 strings repeat the property names, so keep them in step when renaming. texts is the only
 * non-nullable list.
 */
internal class MutationPayload(
    @c_2("adds")
    private val adds: List<AddNode>?,
    @c_2("removes")
    private val removes: List<RemoveNode>?,
    @c_2("attributes")
    private val attributes: List<AttributeChange>?,
    @c_2("source")
    private val source: Int,
    @c_2("texts")
    private val texts: List<Any>,
    @c_2("isAttachIframe")
    private val isAttachIframe: Boolean?,
)
