/*
 * Fetches the WindowManager system service from the replay's context and casts it; each call asks
 * the context again.
 */
package app.replay

import android.content.Context
import android.view.WindowManager
import com.amplitude.android.sessionreplay.SessionReplay

internal class WindowManagerLookup(
    private val replay: SessionReplay,
) : () -> WindowManager {
    override fun invoke() =
        replay.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
