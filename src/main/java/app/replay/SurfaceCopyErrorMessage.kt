/*
 * Supplies the log text for a failed surface-to-bitmap copy, including its code.
 */
package app.replay

class SurfaceCopyErrorMessage(private val errorCode: Int) : () -> Any {
    override fun invoke(): String {
        return "Failed to copy surface view to bitmap: $errorCode"
    }
}
