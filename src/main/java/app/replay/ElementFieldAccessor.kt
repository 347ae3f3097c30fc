/*
 * Returns the declared field "element" of the class held by ReplayLazies.backwardsCompatNodeClass,
 * made accessible. It returns null when that class is null or the lookup throws.
 */
package app.replay

import java.lang.reflect.AccessibleObject

object ElementFieldAccessor : () -> Any? {
    override fun invoke(): Any? {
        val clazz = ReplayLazies.backwardsCompatNodeClass.value as Class<*>? ?: return null
        return try {
            clazz.getDeclaredField("element").apply { isAccessible = true } as AccessibleObject
        } catch (t: Throwable) {
            null
        }
    }
}
