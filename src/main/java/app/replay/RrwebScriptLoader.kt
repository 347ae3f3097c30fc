package app.replay

import android.content.Context

/**
 * Lazily reads `amp-rrweb.js` from the assets.
 */
internal class RrwebScriptLoader(
    private val context: Context,
) : Function0<String> {

    /** Returns the text of `amp-rrweb.js`. */
    override fun invoke(): String {
        val reader = context.assets.open("amp-rrweb.js").bufferedReader()
        // use closes the stream even if readText throws. A missing asset makes open throw an
        // IOException.
        return reader.use { it.readText() }
    }
}
