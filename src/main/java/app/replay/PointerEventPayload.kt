/*
 * Carries a pointer source and its positions, serialized by Gson under "source" and "positions".
 */
package app.replay

import com.google.gson.annotations.SerializedName

internal class PointerEventPayload(
    @SerializedName("source") private val source: Int,
    @SerializedName("positions") private val positions: List<PointerPosition>,
)
