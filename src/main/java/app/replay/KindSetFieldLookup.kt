package app.replay

import androidx.compose.ui.Modifier
import java.lang.reflect.Field

internal object KindSetFieldLookup : Function0<Field?> {

    /** Returns the hidden field `Modifier.Node.kindSet`, or `null` if the field is not accessible. */
    override fun invoke(): Field? =
        runCatching {
            // isAccessible is needed for a non-public field. Any reflection failure yields null.
            Modifier.Node::class.java.getDeclaredField("kindSet").apply { isAccessible = true }
        }.getOrNull()
}
