/*
 * Returns whatever ReflectionHelper.findMethod gives for the getCoordinator$ui_release method of
 * Modifier.Node.
 */
package app.replay

import androidx.compose.ui.Modifier

object CoordinatorMethodLookup : () -> Any? {
    override fun invoke(): Any? {
        val nodeClass = Modifier.Node::class.java
        return ReflectionHelper.findMethod(nodeClass, "getCoordinator\$ui_release")
    }
}
