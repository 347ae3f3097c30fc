/*
 * Creates a new empty insertion-ordered map each time it is invoked.
 */
package app.replay

internal object LinkedHashMapFactory : () -> LinkedHashMap<Any, Any> {
    override fun invoke(): LinkedHashMap<Any, Any> = LinkedHashMap()
}
