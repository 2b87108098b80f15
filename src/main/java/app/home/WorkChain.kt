/*
 * Runs a fixed list of tasks in order, first location permission and then service start. Each task
 * gets this chain and moves it on by calling doNext or invokeNext.
 */
package app.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.event.ChainFinishedEvent
import app.event.EventCenter
import kotlinx.coroutines.launch

class WorkChain(
    val activity: FragmentActivity,
    private val onFinished: () -> Unit,
) {
    private val handlers: List<ChainTask> = listOf(ChainTask.LocationPermissionTask(), ChainTask.StartServicesTask())
    /**
     * Starts at -1 so that the first pre-increment lands on task 0.
     */
    private var index = -1
    suspend fun doNext() {
        // Once the index passes the last task, getOrNull yields null, so onFinished runs and a
        // ChainFinishedEvent is posted.
        handlers.getOrNull(++index)?.execute(this) ?: run {
            onFinished()
            EventCenter.bus.post(true, ChainFinishedEvent())
        }
    }

    fun invokeNext() {
        // Lets non-suspending callers advance the chain; the coroutine is tied to the activity's
        // lifecycle scope.
        activity.lifecycleScope.launch {
            doNext()
        }
    }
}
