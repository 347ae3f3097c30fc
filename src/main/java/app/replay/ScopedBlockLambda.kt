package app.replay

import kotlinx.coroutines.CoroutineScope

/**
 * Закрепляет suspend-блок с `CoroutineScope` ресивером.
 */
internal class ScopedBlockLambda(
    private val block: suspend CoroutineScope.() -> Unit,
) {

    /** Вызывает сохранённый блок уже в переданной `CoroutineScope`. */
    suspend fun invoke(scope: CoroutineScope) {
        // The block runs with the given scope as its receiver, so anything it launches belongs to
        // that scope.
        block(scope)
    }
}
