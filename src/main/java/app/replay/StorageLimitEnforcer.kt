/*
 * Deletes groups of stored files when the storage directory grows past storageLimitBytes. It first
 * sums file sizes breadth-first through every subdirectory. It then groups the top-level file
 * names by the text before their first '-'. Groups are removed in directory-listing order until
 * the running total is at or below the limit, and the last group is always kept.
 */
package app.replay

import com.amplitude.android.sessionreplay.SessionReplay
import java.io.File
import java.util.LinkedList

internal fun SessionReplay.enforceStorageLimit() {
    val directory: File = this.storage.directory
    // total size of all files below the storage directory
    val currentSize: Long = if (!directory.exists()) {
        0L
    } else if (!directory.isDirectory) {
        directory.length()
    } else {
        // A FIFO queue makes the walk breadth-first. Directories are queued, and only regular
        // files add to the total.
        val queue: LinkedList<File> = LinkedList<File>()
        queue.add(directory)
        var total: Long = 0L
        while (queue.isNotEmpty()) {
            val file: File = queue.removeAt(0)
            if (file.exists()) {
                val children: Array<File>? = file.listFiles()
                if (children != null && children.isNotEmpty()) {
                    for (child in children) {
                        if (child.isDirectory) {
                            queue.add(child)
                        } else {
                            total = child.length() + total
                        }
                    }
                }
            }
        }
        total
    }
    // Enforcement starts only when the total strictly exceeds the limit.
    if (currentSize > this.storageLimitBytes) {
        // Records group keys in first-seen order, which sets the order of deletion.
        val sessionsToIds: ArrayDeque<String> = ArrayDeque<String>()
        val idsToEvents: MutableMap<String, ArrayList<String>> = linkedMapOf<String, ArrayList<String>>()
        this.storage.directory.listFiles()
            ?.map { file ->
                file.name
            }
            ?.forEach { eventUri ->
                val sessionId: String = eventUri.substring(0, eventUri.indexOf('-'))
                var events: ArrayList<String>? = idsToEvents[sessionId]
                if (events == null) {
                    sessionsToIds.add(sessionId)
                    events = ArrayList<String>()
                    idsToEvents[sessionId] = events
                }
                events.add(eventUri)
            }

        var removed: Long = currentSize
        // With limit 100 and groups A (80 bytes) and B (50 bytes), the total of 130 removes A and
        // leaves 50, then stops. A single remaining group is never deleted, even if it alone is
        // over the limit.
        while (sessionsToIds.size > 1 && removed > this.storageLimitBytes) {
            val sessionId: String = sessionsToIds.removeFirst()
            this.sessionReplayLogger
                .log("Storage limit reached, removing storage of $sessionId")
            idsToEvents[sessionId]?.forEach { eventUri ->
                try {
                    val file: File = File(this.storage.directory, eventUri)
                    val fileBytes: Long = if (!file.exists()) {
                        this.storage.logger.logErrorLazy { "File not found at $eventUri" }
                        -1L
                    } else {
                        file.length()
                    }
                    // A missing file reports -1 and is not subtracted. deleteFile is still called
                    // and logs that the file is absent.
                    if (fileBytes > 0L) {
                        removed -= fileBytes
                    }

                    this.storage.deleteFile(eventUri)
                } catch (e: Throwable) {
                    this.sessionReplayLogger
                        .logErrorLazy(ClearBlockErrorLog(e))
                }
            }
        }
    }
}
