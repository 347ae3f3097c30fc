package app.replay

/**
 * Хранит исходный exception и возвращает сообщение
 * `"Error uploading events to server: $error"`.
 */
internal class UploadErrorLog(
    private val error: Throwable,
) : Function0<String> {

    /** Формирует итоговое сообщение лога. */
    override fun invoke(): String = "Error uploading events to server: $error"
}
