/*
 * Builds a new ViewHierarchyBuilder on each call from a ComposeNodeMapper's shared logger, caches
 * and web view manager; fallbackLazy's value must be a NodeCache or the cast throws.
 */
package app.replay

internal class SessionSnapshotFactory(
    private val dependencies: ComposeNodeMapper,
) : () -> ViewHierarchyBuilder {
    override fun invoke(): ViewHierarchyBuilder =
        ViewHierarchyBuilder(
            dependencies.logger,
            dependencies.viewCache,
            dependencies.webViewManager,
            dependencies.fallbackLazy.value as NodeCache,
        )
}
