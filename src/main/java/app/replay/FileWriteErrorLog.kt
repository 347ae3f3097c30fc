package app.replay

/**
 * Хранит исходный exception и возвращает строку
 * `"Error writing data to file: ${error.message}"`.
 */
internal class FileWriteErrorLog(
    private val error: Throwable,
) : Function0<String> {

    /**
     * Формирует итоговое сообщение лога.
     *
     * Если у исключения нет сообщения, в строку попадает `null`.
     */
    override fun invoke(): String = "Error writing data to file: ${error.message}"
}
