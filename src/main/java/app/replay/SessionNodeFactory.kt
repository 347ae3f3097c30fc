/*
 * Builds a DrawModifierResolver from the mapper's logger and view cache; reading the mapper's
 * fallback lazy supplies the effect cache.
 */
package app.replay

internal class SessionNodeFactory(
    private val source: ComposeNodeMapper,
) : () -> DrawModifierResolver {
    override fun invoke() =
        DrawModifierResolver(
            logger = source.logger,
            viewCache = source.viewCache,
            effectResultCache = source.fallbackLazy.value,
        )
}
