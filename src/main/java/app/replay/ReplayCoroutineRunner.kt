/*
 * Owns a coroutine scope and single-thread dispatchers, and launches blocks on the storage
 * dispatcher.
 */
package app.replay

import java.util.concurrent.Executors
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Each default dispatcher is backed by its own new single-thread executor, so every instance built
 * with defaults creates separate threads.
 */
internal class ReplayCoroutineRunner(
    val scope: CoroutineScope = CoroutineScope(vc.Q0_2.b()),
    val networkIODispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
    val storageIODispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
    retryDispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
) {
    fun launch(block: Function2<*, Continuation<*>?, *>) {
        // Runs on storageIODispatcher rather than the scope's own dispatcher, whatever the block
        // is.
        scope.launch(
            storageIODispatcher,
            block = ScopedBlockLambda(block),
        )
    }
}
