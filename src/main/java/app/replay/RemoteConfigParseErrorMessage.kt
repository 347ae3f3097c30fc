/*
 * Builds the log text for a JSON syntax error met while reading stored remote config.
 */
package app.replay

import com.google.gson.JsonSyntaxException

internal class RemoteConfigParseErrorMessage(val error: JsonSyntaxException) : () -> String {
    override fun invoke(): String {
        return "Error parsing remote config from storage: ${error.message}"
    }
}
