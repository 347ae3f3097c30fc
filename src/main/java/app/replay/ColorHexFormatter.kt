package app.replay

/**
 * Alpha is masked off: 0x8000FF00 formats as "#00FF00".
 */
internal object ColorHexFormatter {
    /** Formats the RGB part of a color int as a hex color string, e.g. "#FF0000". */
    fun formatColorHex(colorInt: Int): String = "#%06X".format(colorInt and 0xFFFFFF)
}
