/*
 * Returns the declared field "head" of the class held by ReplayLazies.nodeChainClass, made
 * accessible. It returns null when that class is null or the lookup throws.
 */
package app.replay

import java.lang.reflect.AccessibleObject

object HeadFieldAccessor : () -> Any? {
    override fun invoke(): Any? {
        val clazz = ReplayLazies.nodeChainClass.value as Class<*>? ?: return null
        return try {
            clazz.getDeclaredField("head").apply { isAccessible = true } as AccessibleObject
        } catch (t: Throwable) {
            null
        }
    }
}
