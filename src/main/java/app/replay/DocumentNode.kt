/*
 * A Document-type replay node with its child nodes and a compatMode that defaults to BackCompat.
 */
package app.replay

import com.google.gson.annotations.SerializedName

class DocumentNode(
    id: Int,
    @field:SerializedName("childNodes") private val childNodes: List<ReplayIdentifier>,
    @field:SerializedName("compatMode") private var compatMode: String? = "BackCompat"
) : ReplayIdentifier(id, NodeTypeCatalog.Document.value)
