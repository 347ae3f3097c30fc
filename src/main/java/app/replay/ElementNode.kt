/*
 * Declares a serialized element node whose JSON keys come from JsonKey annotations and whose node
 * type is fixed to NodeTypeCatalog.Element.
 */
package app.replay

import json.JsonKey

/** Element node of a serialized snapshot. */
internal class ElementNode(
    id: Int,
    @JsonKey("tagName") var tagName: String,
    @JsonKey("attributes") var attributes: Map<String, Any?> = mapOf(),
    @JsonKey("childNodes") val childNodes: List<RRNode> = listOf(),
    @JsonKey("isSVG") var isSVG: Boolean? = null,
    @JsonKey("needBlock") var needBlock: Boolean? = null,
    @JsonKey("isCustom") var isCustom: Boolean? = null
) : RRNode(id, NodeTypeCatalog.Element.value) {
    /**
     * currentId and elementType can be changed only from inside this class, while textType is
     * fixed at 1.
     */
    companion object {
        var currentId = 0
            private set
        val textType = 1
        var elementType = 2
            private set
    }
}
