/*
 * Lazily builds the log text for a failed activity lifecycle callback registration.
 */
package app.replay

internal class ActivityCallbackErrorMessage(
    private val error: Throwable,
) : () -> String {
    override fun invoke() = "Error registering activity lifecycle callbacks: $error"
}
