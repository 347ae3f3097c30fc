package app.replay

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that deletes the file for [key] from the uploader's storage.
 */
internal class DeleteFileCoroutine(
    val store: BaseEventUploader,
    private val key: String,
) : suspend (CoroutineScope) -> Unit {
    // The uploader's storage is an EventStore
    override suspend fun invoke(scope: CoroutineScope) {
        (store.storage as EventStore).deleteFile(key)
    }
}
