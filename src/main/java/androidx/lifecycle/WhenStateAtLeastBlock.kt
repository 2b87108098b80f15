package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Runs [block] on a [PausingDispatcher] driven by a [LifecycleController] for [minState]
 * and finishes the controller once the block has returned or thrown.
 */
internal class WhenStateAtLeastBlock<T> internal constructor(
    private val lifecycle: Lifecycle,
    private val minState: Lifecycle.State,
    private val block: suspend CoroutineScope.() -> T
) {
    suspend operator fun invoke(scope: CoroutineScope): T {
        // A Job must be present in the scope; without one this throws IllegalStateException before
        // anything is launched.
        val parentJob = checkNotNull(scope.coroutineContext[Job]) {
            "when[State] methods should have a parent job"
        }
        val pausingDispatcher = PausingDispatcher()
        val controller = LifecycleController(lifecycle, minState, pausingDispatcher.dispatchQueue,
            parentJob)
        try {
            return withContext(pausingDispatcher) {
                block()
            }
        } finally {
            // Runs whether block returns, throws or is cancelled, so the controller is always
            // finished.
            controller.finish()
        }
    }
}
