/*
 * Finds getZSortedChildren on the reflected layout node class, or returns null when that class is
 * unavailable.
 */
package app.replay

import java.lang.reflect.Method

object ZSortedChildrenMethodLookup : () -> Method? {
    override fun invoke(): Method? {
        val snapshotClass = ReplayLazies.layoutNodeClass as? Class<*> ?: return null
        return ReflectionHelper.findMethod(snapshotClass, "getZSortedChildren")
    }
}
