/*
 * Builds a lazy log message describing an attached view and its visibility.
 */
package app.replay

import thunk.ThunkProvider
import android.view.View

internal class AttachViewMessage(val view: View) : ThunkProvider {
    override fun invoke() = "[attachToView] view=$view. Visible: ${view.visibility == View.VISIBLE}"
}
