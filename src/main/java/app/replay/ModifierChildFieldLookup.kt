package app.replay

import androidx.compose.ui.Modifier
import java.lang.reflect.Field

/**
 * Reflectively gets the declared child field of Modifier.Node and makes it accessible. Returns
 * null if the lookup or the access change throws.
 */
object ModifierChildFieldLookup : () -> Field? {
    override fun invoke(): Field? {
        return try {
            Modifier.Node::class.java.getDeclaredField("child").apply {
                isAccessible = true
            }
        } catch (exception: Throwable) {
            null
        }
    }
}
