package app.replay

import com.amplitude.android.sessionreplay.SessionReplay

/**
 * Закрепляет ссылку на [SessionReplay] и вызывает у него `captureSnapshot()`.
 */
internal class CaptureSnapshotAction(
    private val replay: SessionReplay,
) : () -> Unit {

    /** Вызывает закреплённый `captureSnapshot()` на внешнем объекте. */
    override fun invoke() {
        // Delegates on every invocation. The action keeps no state besides the replay reference.
        replay.captureSnapshot()
    }
}
