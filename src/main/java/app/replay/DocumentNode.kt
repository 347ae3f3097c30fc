package app.replay

/**
 * compatMode defaults to "BackCompat". The node type is always the Document catalog value.
 */
class DocumentNode(
    id: Int,
    @field:X8.c_2("childNodes") private val childNodes: List<ReplayIdentifier>,
    @field:X8.c_2("compatMode") private var compatMode: String? = "BackCompat"
) : ReplayIdentifier(id, NodeTypeCatalog.Document.value)
