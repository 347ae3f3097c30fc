package app.replay

import kotlinx.coroutines.CoroutineScope

/**
 * Holds a suspend block with a `CoroutineScope` receiver.
 */
internal class ScopedBlockLambda(
    private val block: suspend CoroutineScope.() -> Unit,
) {

    /** Runs the held block in the given `CoroutineScope`. */
    suspend fun invoke(scope: CoroutineScope) {
        // The block runs with the given scope as its receiver, so anything it launches belongs to
        // that scope.
        block(scope)
    }
}
