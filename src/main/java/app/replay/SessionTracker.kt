/*
 * The constructor reads the upload history once and fills lastDate and sessionCount from it.
 */
package app.replay

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Restores a per-day counter that storage keeps as "date|count".
 * The counter starts again from zero on a new day.
 */
class SessionTracker(
    private val maxSessions: Int, private val storage: ReplaySequenceStorage, private val logger: DelegatingLogger
) : ReplayCallback {
    var lastDate = ""
    var sessionCount = 0
    private var enabled = true

    init {
        val currentDate = DATE_FORMAT.format(Date())
        // With no stored history, both fields keep their defaults: an empty date and a zero count.
        storage.getUploadHistory()?.let {
            // Because the limit is 2, everything after the first bar stays in the count part, so
            // "d|3|x" gives "3|x", which fails to parse and becomes 0.
            val split = it.split(Regex("\\|"), limit = 2)
            lastDate = if (split.isNotEmpty()) split[0] else ""
            // Another day, a missing count or a non-numeric count each reset the count to 0, while
            // lastDate keeps the stored day.
            sessionCount = if (lastDate == currentDate && split.size > 1) {
                try {
                    split[1].toInt()
                } catch (_: NumberFormatException) {
                    0
                }
            } else {
                0
            }
        }
    }

    companion object {
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
