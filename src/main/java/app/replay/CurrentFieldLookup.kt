/*
 * Resolves the reflective "current" field, or null when the owner class is missing or the lookup
 * throws.
 */
package app.replay

import java.lang.reflect.Field

/** Same as MeasurePolicyFieldLookup for the "current" field of [ReplayLazies.currentOwnerClass]. */
internal object CurrentFieldLookup : () -> Field? {
    override fun invoke(): Field? =
        (ReplayLazies.currentOwnerClass.value as Class<*>?)?.let { ownerClass ->
            runCatching {
                ownerClass.getDeclaredField("current").apply {
                    // Lets callers read the field regardless of its declared visibility.
                    isAccessible = true
                }
            }.getOrNull()
        }
}
