package app.replay

/**
 * A singleton is enough because the constant message needs no captured state.
 */
internal object Base64ErrorLog : Function0<String> {

    /** Returns the fixed message for a failed base64 conversion of a bitmap. */
    override fun invoke(): String =
        "Error getting base64 for bitmap rendering"
}
