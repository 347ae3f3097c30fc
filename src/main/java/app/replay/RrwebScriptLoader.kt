package app.replay

import android.content.Context

/**
 * Лениво читает `amp-rrweb.js` из assets.
 */
internal class RrwebScriptLoader(
    private val context: Context,
) : Function0<String> {

    /** Возвращает строковое содержимое `amp-rrweb.js`. */
    override fun invoke(): String {
        val reader = context.assets.open("amp-rrweb.js").bufferedReader()
        // use closes the stream even if readText throws. A missing asset makes open throw an
        // IOException.
        return reader.use { it.readText() }
    }
}
