/*
 * Finds the draw modifier node behind a Compose modifier node. It walks through delegating nodes
 * by reading their delegate field reflectively. A draw node whose inner node is a
 * BackwardsCompatNode is accepted only when a reflected type value equals 4. Reflection failures
 * end the lookup with null instead of throwing.
 */
package app.replay

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.DrawModifierNode

class DrawModifierResolver(
    private val logger: DelegatingLogger,
    private val viewCache: ViewMaskCache,
    private val nodeCache: NodeRegistry
) {
    companion object {
        fun findDrawModifierNode(node: Modifier.Node): DrawModifierNode? {
            return when (node) {
                is DrawModifierNode -> {
                    val isBackwardsCompat = node.node.javaClass.simpleName == "BackwardsCompatNode"
                    // A BackwardsCompatNode only counts when its reflected type value is 4
                    val shouldReturn = if (isBackwardsCompat) {
                        getModifierNodeType(node.node) == 4
                    } else {
                        true
                    }

                    if (shouldReturn) node else null
                }
                is DelegatingNode -> {
                    // Recurses on the delegate, so a chain of delegating nodes unwraps until it
                    // reaches a draw node, another node type or a missing delegate.
                    getDelegate(node)?.let { findDrawModifierNode(it) }
                }
                else -> null
            }
        }

        private fun getModifierNodeType(node: Modifier.Node): Int? {
            return try {
                // A missing field, a failed access or a non-Int value gives null, and null then
                // fails the == 4 check.
                ReplayLazies.modifierNodeTypeField.value?.get(node) as? Int
            } catch (e: Throwable) {
                null
            }
        }

        private fun getDelegate(node: DelegatingNode): Modifier.Node? {
            return try {
                ReplayLazies.delegateField.value?.get(node) as? Modifier.Node
            } catch (e: Throwable) {
                null
            }
        }
    }
}
