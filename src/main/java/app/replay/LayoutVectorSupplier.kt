/*
 * Pairs the given child node data with the layout's z-sorted children vector, fetched reflectively
 * through a lazily resolved method and held only weakly.
 */
package app.replay

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.layout.LayoutInfo
import java.lang.ref.WeakReference
import java.lang.reflect.Method

internal class LayoutVectorSupplier(
    private val children: List<ComposeNodeData>,
    private val layoutInfo: LayoutInfo,
) : () -> ComposeNodeData {
    override fun invoke(): ComposeNodeData {
        // Reflectively fetch the layout's MutableVector; any failure leaves it null
        val vector = try {
            // A null method, a throwing invocation or a result that is not a MutableVector all
            // give a null vector.
            val zSortedChildrenMethod = ReplayLazies.zSortedChildrenMethod.value as Method?
            zSortedChildrenMethod?.invoke(layoutInfo) as? MutableVector<*>
        } catch (e: Throwable) {
            null
        }
        // The WeakReference lets the vector be collected, so readers of ComposeNodeData must
        // handle a cleared reference.
        return ComposeNodeData(children, WeakReference(vector))
    }
}
