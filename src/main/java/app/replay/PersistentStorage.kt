/*
 * Appends serialized replay events to delimiter-separated files in a private app directory,
 * keeping the current file name and a sequence counter in shared preferences. writeEvents picks
 * the current file or creates one on first use, serializes each event with the replay's packFn and
 * rejects any event that contains the delimiter. It rotates to a new file through createNewFileUri
 * when the append would pass maxFileBytes. readFileLines splits a file back into non-empty
 * records, and createNewFileUri uses it to delete a previous file that holds none. Several methods
 * cast this to ReplaySequenceStorage, so any other subclass would fail those casts.
 */
package app.replay

import android.content.Context
import android.content.SharedPreferences
import com.amplitude.android.sessionreplay.Diagnostics
import java.io.File

public abstract class PersistentStorage(
    public val context: Context,
    public val maxFileBytes: Long,
    public val delimiter: String,
    public val logger: DelegatingLogger
) : ReplayObserver {
    public val storagePrefix: String = "amplitude-session-replay"
    public val storageKey: String = "replay-sequence"
    /**
     * Mode 0 is private mode, and the file name joins prefix and key as
     * "amplitude-session-replay-replay-sequence".
     */
    public val prefs: SharedPreferences =
        this.context.getSharedPreferences("${this.storagePrefix}-${this.storageKey}", 0)

    /**
     * Kotlin runs property initializers in declaration order, so storagePrefix must stay declared
     * above this line, because openDirectory reads it.
     */
    public val directory: File = this.openDirectory()

    /**
     * The NUL character separates records, and 9437184 bytes (9 × 1024 × 1024) is the rotation
     * threshold.
     */
    public constructor(context: Context, logger: DelegatingLogger) : this(
        context = context,
        maxFileBytes = 9437184L,
        delimiter = "\u0000",
        logger = logger
    )

    public fun openDirectory(): File {
        return this.context.getDir(this.storagePrefix, 0)
    }

    public fun putPreference(key: String, value: String): Unit {
        this.prefs.edit().putString(key, value).apply()
    }

    public fun getPreference(key: String): String? {
        return this.prefs.getString(key, null)
    }

    public fun getUploadHistory(): String? {
        return this.getPreference("upload-history")
    }

    /**
     * The name uses the counter before the increment. For session 42 with counter 3, it returns
     * "replay-sequence-42-3", then stores 4 in the field and under sequenceKey.
     */
    public fun createNewFileUri(): String {
        val oldUri: String? = this.getPreference("persistent-storage-current-file-uri")
        val newUri: String =
            "${this.storageKey}-${(this as ReplaySequenceStorage).replay.sessionId}-${(this as ReplaySequenceStorage).currentSequenceId}"
        val previous: Int = (this as ReplaySequenceStorage).currentSequenceId
        (this as ReplaySequenceStorage).currentSequenceId = previous + 1
        (this as ReplaySequenceStorage).putPreference(
            (this as ReplaySequenceStorage).sequenceKey,
            (previous + 1).toString()
        )
        // The new name is saved before the old file is checked. The old file is deleted only when
        // it is missing or holds no non-empty records; a missing file makes deleteFile log an
        // error and return false.
        this.prefs.edit().putString("persistent-storage-current-file-uri", newUri).apply()
        if (oldUri != null) {
            val lines: ArrayList<String>? = this.readFileLines(oldUri)
            if (lines == null || lines.isEmpty()) {
                this.deleteFile(oldUri)
            }
        }
        return newUri
    }

    public fun writeEvents(data: Any): Unit {
        val events: List<Any> = listOf(data)
        // Reuses the stored current file name. Only the very first write creates one, which also
        // advances the sequence counter.
        val sequenceUri: String = this.getPreference("persistent-storage-current-file-uri") ?: this.createNewFileUri()
        var byteCount: Long = 0
        val serialized: ArrayList<String?> = ArrayList<String?>()

        try {
            events.forEach { event ->
                val serializedEvent: String? = when {
                    // Anything that is not a ReplayEvent serializes to null and is logged and
                    // skipped below.
                    event is ReplayEvent -> (this as ReplaySequenceStorage).replay.packFn(event)
                    else -> null
                }
                val validEvent: String? = when {
                    serializedEvent == null -> {
                        this.logger.delegate?.log("Failed to serialize data")
                        null
                    }

                    // A delimiter inside the data would split one record into several when
                    // readFileLines reads it back.
                    serializedEvent.contains(this.delimiter) -> {
                        this.logger.delegate?.log("Data contains delimiter, rejecting data")
                        Diagnostics.trackError("DelimiterInData", "PersistentStorage")
                        null
                    }

                    else -> {
                        // byteCount counts UTF-8 bytes of accepted events only. The delimiters
                        // added by the join are not counted.
                        val serializedByteCount: Long = TextUtils.utf8ByteLength(serializedEvent).toLong()
                        byteCount += serializedByteCount
                        this.logger
                            .logInfoLazy { "Serialized ${serializedByteCount}B" }
                        serializedEvent
                    }
                }
                serialized.add(validEvent)
            }

            val payload: String = serialized
                .filterNotNull()
                .joinToString(this.delimiter, "", this.delimiter)
            var targetUri: String = sequenceUri
            var targetFile: File = File(this.directory, targetUri)
            // rotate if this would be over the max file size
            if (targetFile.length() + byteCount > this.maxFileBytes) {
                // Rotation happens at most once. For example, with 9437000 bytes on disk and a
                // 500-byte event, the event goes to the fresh file, even if it alone exceeds the
                // limit.
                targetUri = this.createNewFileUri()
                targetFile = File(this.directory, targetUri)
            }

            if (!targetFile.exists()) {
                targetFile.parentFile?.mkdirs()
                targetFile.createNewFile()
            }
            // Write failures are also reported to Diagnostics. The outer catch only logs, and it
            // covers serialization and file-creation errors.
            try {
                FileUtils.appendText(targetFile, payload)
                this.logger.logDebugLazy { "Wrote events to disk at $targetFile" }
            } catch (e: Throwable) {
                Diagnostics.trackError(e, "PersistentStorage")
                this.logger.logErrorLazy { "Error writing file: ${e}" }
            }
        } catch (e: Throwable) {
            this.logger.logErrorLazy { "Error writing events: ${e}" }
        }
    }

    public fun readFileLines(uri: String): ArrayList<String>? {
        val data: String? = run {
            val file: File = File(this.directory, uri)
            when {
                !file.exists() -> {
                    this.logger.logErrorLazy { "Data missing at $uri" }
                    null
                }

                else -> file.readText()
            }
        }

        // Filtering empty pieces removes the empty string left after the trailing delimiter.
        return data?.split(this.delimiter)?.filterTo(ArrayList<String>()) { v ->
            v.isNotEmpty()
        }
    }

    /**
     * Returns false when the file is missing (logged) or when File.delete fails.
     */
    public fun deleteFile(uri: String): Boolean {
        val file: File = File(this.directory, uri)
        return when {
            !file.exists() -> {
                this.logger.logErrorLazy { "Tried to delete $uri but it doesn't exist!" }
                false
            }

            else -> file.delete()
        }
    }
}
