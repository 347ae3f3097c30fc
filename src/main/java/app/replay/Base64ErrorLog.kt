package app.replay

/**
 * A singleton is enough because the constant message needs no captured state.
 */
internal object Base64ErrorLog : Function0<String> {

    /** Возвращает фиксированное сообщение о неуспешной base64-конвертации bitmap. */
    override fun invoke(): String =
        "Error getting base64 for bitmap rendering"
}
