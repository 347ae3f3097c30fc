/*
 * Reflectively gets the nodes field of the layout node class and makes it accessible. Returns null
 * when that class is unavailable or the field lookup throws.
 */
package app.replay

import java.lang.reflect.Field

object ModifierNodesFieldLookup : () -> Field? {
    override fun invoke(): Field? {
        val clazz = ReplayLazies.layoutNodeClass.value ?: return null
        return try {
            clazz.getDeclaredField("nodes").apply {
                isAccessible = true
            }
        } catch (ignored: Throwable) {
            null
        }
    }
}
