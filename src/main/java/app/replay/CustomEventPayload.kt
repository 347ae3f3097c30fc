/*
 * Holds a custom event's id and attributes, serialized by Gson as "id" and "attributes".
 */
package app.replay

import com.google.gson.annotations.SerializedName

internal class CustomEventPayload(
    @SerializedName("id") private val eventId: Int,
    @SerializedName("attributes") private val attributes: Map<String, Any>,
)
