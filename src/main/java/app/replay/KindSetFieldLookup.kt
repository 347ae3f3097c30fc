package app.replay

import androidx.compose.ui.Modifier
import java.lang.reflect.Field

internal object KindSetFieldLookup : Function0<Field?> {

    /** Возвращает hidden field `Modifier.Node.kindSet` либо `null`, если поле недоступно. */
    override fun invoke(): Field? =
        runCatching {
            // isAccessible is needed for a non-public field. Any reflection failure yields null.
            Modifier.Node::class.java.getDeclaredField("kindSet").apply { isAccessible = true }
        }.getOrNull()
}
