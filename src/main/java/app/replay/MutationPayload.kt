package app.replay

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName strings repeat the property names, so keep them in step when renaming. texts is the only
 * non-nullable list.
 */
internal class MutationPayload(
    @SerializedName("adds")
    private val adds: List<AddNode>?,
    @SerializedName("removes")
    private val removes: List<RemoveNode>?,
    @SerializedName("attributes")
    private val attributes: List<AttributeChange>?,
    @SerializedName("source")
    private val source: Int,
    @SerializedName("texts")
    private val texts: List<Any>,
    @SerializedName("isAttachIframe")
    private val isAttachIframe: Boolean?,
)
