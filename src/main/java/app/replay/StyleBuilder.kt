package app.replay

import android.graphics.Matrix

/**
 * Builds the styles of the session replay's DOM nodes.
 *
 * Turns a [ViewNode] (a snapshot of a View's state) into an [ElementNode]
 * with inline styles.
 *
 * Handles transforms, clipping, absolute positioning
 * and background images.
 */
internal object StyleBuilder {

    /** Default styles for placeholder images. */
    private val defaultStyles = mapOf(
        "background-color" to "#DEDFE2",
        "background-image" to "url(https://static.amplitude.com/onenav/static/img/image-not-supported.svg)",
        "background-size" to "clamp(64px, 20%, 80%)",
        "background-repeat" to "no-repeat",
        "background-position" to "center",
        "border" to "dotted",
        "border-width" to "2px",
        "border-color" to "red",
    )

    /**
     * Builds the CSS rule for a webp image.
     * Sets flex positioning and the background size.
     */
    fun buildImageCss(encodedImage: EncodedImage, identifier: String): String {
        // The same base rules apply to every image. Only the exact URL check below adds an extra
        // rule.
        val baseStyle = inlineStyle(
            "display" to "flex",
            "align-items" to "stretch",
            "justify-content" to "center",
            "background-size" to "contain",
            "background-repeat" to "none",
        )

        val additionalStyles = mutableListOf<String>()
        // The whole data string must equal this URL. Any other value gets no extra background.
        if (encodedImage.data == "https://static.amplitude.com/onenav/static/img/image-icon.svg") {
            additionalStyles.add(
                inlineStyle("background" to "#ebf5ff"),
            )
        }

        // Example: identifier "bg-ab12" yields ".bg-ab12 { background-image:
        // url(data:image/webp;base64,<data>); ... }".
        return ".$identifier { background-image: url(data:image/webp;base64,${encodedImage.data}); $baseStyle ${additionalStyles.joinToString("\n")}}"
    }

    /**
     * Builds an inline-style declaration from the given key-value pairs.
     * @param pairs the CSS properties to apply
     */
    fun inlineStyle(vararg pairs: Pair<String, Any?>): String =
        if (pairs.isNotEmpty()) {
            // toMap keeps the last value for a repeated key. Null values are then skipped by
            // toInlineStyle.
            pairs.toMap().toInlineStyle()
        } else {
            ""
        }

    /**
     * Serializes a map of CSS properties into an inline-style string.
     * Only non-null properties produce declarations.
     * @param suffix an extra suffix for each property value (for example "px")
     */
    private fun Map<String, Any?>.toInlineStyle(suffix: String = ""): String {
        // Declarations follow key insertion order. Example: {"left" to "4px", "top" to null} gives
        // "left:4px;", and {"a" to 2} with suffix "px" gives "a:2px;".
        var style = ""
        keys.forEach { key ->
            get(key)?.let { value ->
                style += "$key:$value$suffix;"
            }
        }
        return style
    }

    /**
     * Turns a [ViewNode] into an [ElementNode] together with its child nodes.
     *
     * @param imageContent collects the cached image values
     */
    fun buildNode(
        mobileNode: ViewNode,
        imageContent: ArrayList<CachedImage>,
    ): ElementNode {
        // Children keep source order, and all of them add to the same imageContent list.
        val childNodes = mutableListOf<ElementNode>()
        if (mobileNode.childNodes.isNotEmpty()) {
            mobileNode.childNodes.forEach { child ->
                childNodes.add(buildNode(child, imageContent))
            }
        }
        // Attributes are computed after the children, so descendant images enter imageContent
        // before this node's image.
        return ElementNode(mobileNode.id, mobileNode.tagName, attributesOf(mobileNode, imageContent), childNodes)
    }

    /**
     * Builds the full set of HTML attributes for a [ViewNode].
     *
     * Includes:
     * - Styles: opacity, transform (matrix), clip-path, positioning
     * - Identifiers and metadata
     *
     * @param imageContent collects the cached image values
     * @return a map of the attribute key-value pairs for `<element />`
     */
    private fun attributesOf(
        mobileNode: ViewNode,
        imageContent: ArrayList<CachedImage>,
    ): Map<String, Any?> {
        val classNames = mutableListOf<String>()
        val outputColor = mobileNode.backgroundColor?.formatColorHex()

        // Base styles: background color, opacity.
        val baseStyles: MutableMap<String, Any?> = mutableMapOf(
            "background-color" to outputColor,
            "opacity" to mobileNode.alpha,
        )

        // The scroll offset (scrollX, scrollY) is set with negative margins.
        val hasScrollOffset = if (mobileNode.scrollX == 0 && mobileNode.scrollY == 0) {
            // With zero offset on both axes, no margins are set and clipping falls back to
            // overflow.
            false
        } else {
            // Example: scrollX 10 and scrollY 5 give margin-left "-10px" and margin-top "-5px".
            baseStyles["margin-top"] = "${-mobileNode.scrollY}px"
            baseStyles["margin-left"] = "${-mobileNode.scrollX}px"
            true
        }

        // Zoom.
        mobileNode.density?.let {
            baseStyles["zoom"] = it.toString()
        }

        // Clipping: with an offset, `clip-path`; otherwise `overflow: clip`.
        if (mobileNode.clipChildren) {
            // Example: scrollX 10, scrollY 5, width 100, height 50 give "xywh(10px 5px 100px 50px)".
            if (hasScrollOffset) {
                // clip-path: xywh() over the offset area.
                baseStyles["clip-path"] =
                    "xywh(${mobileNode.scrollX}px ${mobileNode.scrollY}px ${mobileNode.width}px ${mobileNode.height}px)"
            } else {
                baseStyles["overflow"] = "clip"
            }
        }

        // Rounded-corner styles (border-radius).
        val borderRadius: MutableMap<String, Any?> = mutableMapOf(
            "border-top-left-radius" to null,
            "border-top-right-radius" to null,
            "border-bottom-right-radius" to null,
            "border-bottom-left-radius" to null,
        )

        // Position and size
        val inlineStyle = inlineStyle(
            "position" to "absolute",
            "left" to "${mobileNode.positionX}px",
            "top" to "${mobileNode.positionY}px",
            "width" to "${mobileNode.widthPx}px",
            "height" to "${mobileNode.heightPx}px",
        )

        if (mobileNode.positionZ != 0f) {
            baseStyles["z-index"] = mobileNode.positionZ.toInt()
        }

        // Additional styles: the transform matrix.
        val additionalStyles = mutableMapOf<String, Any?>()
        mobileNode.transform?.let {
            // An identity matrix adds no transform declaration.
            if (!it.isIdentity) {
                val matrix = FloatArray(9)
                it.getValues(matrix)
                // The Android 3x3 values map to CSS matrix(a, b, c, d, e, f) as scaleX, skewY,
                // skewX, scaleY, transX, transY.
                additionalStyles["transform"] =
                    "matrix(${matrix[Matrix.MSCALE_X]}, ${matrix[Matrix.MSKEW_Y]}, " +
                        "${matrix[Matrix.MSKEW_X]}, ${matrix[Matrix.MSCALE_Y]}, " +
                        "${matrix[Matrix.MTRANS_X]}, ${matrix[Matrix.MTRANS_Y]})"
                // "0 0" makes CSS apply the matrix about the top-left corner instead of the
                // default centre.
                additionalStyles["transform-origin"] = "0 0"
            }
        }

        // Images: add a webp background when there is a source.
        val source = mobileNode.cachedSource
        if (source != null) {
            val hashed = ImageHasher.hashImageData(source)
            // Identical data gives the same hash and therefore the same class name.
            val imageReference = "bg-${hashed.hash}"
            classNames.add(imageReference)
            // The image data goes only into imageContent, not into this node's style string.
            imageContent.add(CachedImage(hashed, imageReference))

            additionalStyles["background-repeat"] = "no-repeat"
            additionalStyles["background-position"] = "center"
            additionalStyles["background-size"] = "100% 100%"
        }

        // Join all styles: position + additional + borders + base.
        var style = inlineStyle + additionalStyles.toInlineStyle()
        // Every radius value is null here, so this adds nothing. A non-null value would get a "px"
        // suffix.
        style += borderRadius.toInlineStyle("px")
        style += baseStyles.toInlineStyle()
        // When isBlocked is true, the placeholder styles come last and override earlier background
        // and border values.
        style += if (mobileNode.isBlocked) defaultStyles.toInlineStyle() else ""

        // Clean the resource name for the data-resource-name attribute.
        val viewName = mobileNode.viewName
        val separator = Separators.separator
        // Each replacement runs only on a non-null previous result. A null viewName gives a null
        // data-resource-name.
        val dotsReplaced = viewName?.let { Separators.dotPattern.replace(it, separator) }
        val colonsReplaced = dotsReplaced?.let { Separators.colonPattern.replace(it, separator) }
        val resourceName = colonsReplaced?.let { Separators.slashPattern.replace(it, separator) }

        // id and mobile-id both carry nodeId. Null values stay in the map.
        val attributes: MutableMap<String, Any?> =
            mutableMapOf(
                "id" to mobileNode.nodeId,
                "style" to style,
                "data-view-class" to mobileNode.viewClassName,
                "mobile-id" to mobileNode.nodeId,
                "data-resource-name" to resourceName,
            )

        if (mobileNode.tagName == "iframe") {
            // A sandbox without allow-scripts still blocks scripts inside the frame.
            attributes["sandbox"] = "allow-same-origin"
            attributes["scrolling"] = "no"
        }

        // class is set only when an image reference was added.
        if (classNames.isNotEmpty()) {
            attributes["class"] = classNames.joinToString(" ")
        }

        mobileNode.text?.let { text ->
            attributes["data-handler"] = text
        }

        return attributes
    }
}
