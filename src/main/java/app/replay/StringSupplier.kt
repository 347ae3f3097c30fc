/*
 * Returns the same fixed string on every call, as a lambda.
 */
package app.replay

internal class StringSupplier(val value: String) : () -> String {
    override fun invoke(): String {
        return value
    }
}
