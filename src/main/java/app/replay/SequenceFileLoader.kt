/*
 * Fills the uploader's pendingEvents from the storage directory. Files other than the current
 * write target are queued when any exist. Otherwise the current file itself is queued, after
 * storage rotates to a new file, so that later writes do not land in the file being uploaded. A
 * missing directory listing yields an empty list.
 */
package app.replay

import java.io.File
import java.io.FileNotFoundException

internal fun BaseEventUploader.loadSequenceFiles() {
    try {
        val preference: String? = this.storage.getPreference("persistent-storage-current-file-uri")
        val files: List<String> = this.storage.directory.listFiles()?.map { file ->
            file.name
        } ?: emptyList()
        val otherFiles: List<String> = files.filter { fileName ->
            fileName != preference
        }
        if (otherFiles.isNotEmpty()) {
            this.pendingEvents = otherFiles
        } else if (preference != null) {
            val file: File = File(this.storage.directory, preference)
            val byteCount: Long = if (!file.exists()) {
                this.storage.logger.logErrorLazy { "File not found at $preference" }
                -1L
            } else {
                file.length()
            }
            // A zero-length current file still qualifies, because byteCount 0 passes the check. A
            // missing file leaves the list empty and does not rotate storage.
            this.pendingEvents = if (byteCount >= 0L) {
                this.storage.createNewFileUri()
                listOf(preference)
            } else {
                emptyList()
            }
        } else {
            this.pendingEvents = emptyList()
        }
    } catch (e: FileNotFoundException) {
        e.message?.let { msg ->
            this.logger.logErrorLazy { "Event Storage directory missing: $msg" }
        }
    }
}
