/*
 * Resolves the "measurePolicy" field of the lazily loaded layout node class and makes it
 * accessible, returning null if the class is absent or the lookup fails.
 */
package app.replay

import java.lang.reflect.Field

internal object MeasurePolicyFieldLookup : () -> Field? {
    override fun invoke(): Field? =
        (ReplayLazies.layoutNodeClass.value as Class<*>?)?.let { layoutNodeClass ->
            runCatching {
                layoutNodeClass.getDeclaredField("measurePolicy").apply {
                    isAccessible = true
                }
            }.getOrNull()
        }
}
