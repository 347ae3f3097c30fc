/*
 * Lazily formats a remote config fetch failure with its response code and body.
 */
package app.replay

internal class RemoteConfigErrorMessage(
    private val error: SimpleUrlResponse,
) : () -> String {
    override fun invoke() = "Error fetching remote config: ${error.code} ${error.body}"
}
