/*
 * Builds a lazy log message for a failed remote config update.
 */
package app.replay

import thunk.ThunkProvider

internal class ConfigUpdateErrorMessage(val exception: Exception) : ThunkProvider {
    override fun invoke() = "Error updating config from remote: $exception"
}
