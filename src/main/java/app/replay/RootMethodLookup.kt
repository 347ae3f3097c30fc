/*
 * Finds the getRoot method on the layout node class by reflection, and returns null when that
 * class could not be loaded.
 */
package app.replay

import java.lang.reflect.Method

internal object RootMethodLookup : () -> Method? {
    override fun invoke(): Method? {
        val layoutNodeClass = ReplayLazies.layoutNodeClass.value

        return if (layoutNodeClass != null) {
            ReflectionHelper.findMethod(
                className = layoutNodeClass,
                method = "getRoot",
            )
        } else {
            null
        }
    }
}
