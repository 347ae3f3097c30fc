/*
 * Helpers for views. A view counts as visible only when it is attached, VISIBLE, of nonzero size,
 * has alpha of at least 0.001 and is not a ViewStub. The tag helper matches only String tags,
 * ignoring case.
 */
package app.replay

import android.view.View
import android.view.ViewStub

internal fun View.isVisible(): Boolean {
    return (
        this.isAttachedToWindow &&
        this.visibility == View.VISIBLE &&
        this.width > 0 &&
        this.height > 0 &&
        this.alpha >= 0.001 &&
        this !is ViewStub
    )
}

internal fun View.hasTag(tag: String): Boolean {
    return (this.tag as? String)?.equals(tag, ignoreCase = true) == true
}
