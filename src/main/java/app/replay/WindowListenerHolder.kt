/*
 * Groups pre-draw, global-layout and touch listeners with a Window so they travel as one value.
 */
package app.replay

import android.view.ViewTreeObserver
import android.view.Window
import touch.TouchListener

internal class WindowListenerHolder(
    val drawListener: ViewTreeObserver.OnPreDrawListener,
    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener,
    val touchListener: TouchListener,
    val window: Window,
)
