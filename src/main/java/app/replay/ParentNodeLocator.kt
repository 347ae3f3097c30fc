/*
 * Reads the field held in ReplayLazies.childField from a Modifier.Node; a missing field, a
 * non-node value or a reflection error yields null.
 */
package app.replay

import androidx.compose.ui.Modifier

internal object ParentNodeLocator : (Modifier.Node) -> Modifier.Node? {
    override fun invoke(child: Modifier.Node): Modifier.Node? {
        return try {
            ReplayLazies.childField?.get(child) as? Modifier.Node
        } catch (_: Throwable) {
            null
        }
    }
}
