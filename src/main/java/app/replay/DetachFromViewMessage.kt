/*
 * Produces a detachFromView log message that embeds the view's toString text.
 */
package app.replay

import android.view.View

internal class DetachFromViewMessage(private val view: View) : () -> Any {
    override fun invoke(): Any {
        return "[detachFromView] view=$view"
    }

}
