/*
 * Pairs a View with its owning ViewNode, which may be null.
 */
package app.replay

import android.view.View

class ViewTarget(
    val view: View,
    val owner: ViewNode?
) : TargetProvider
