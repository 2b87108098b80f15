/*
 * Wraps an action and a status view as a no-argument function that runs the action on that view
 * when invoked.
 */
package status.view

import multistate.StatusView

internal class StatusCallbackAction(
    private val action: (StatusView) -> Unit,
    private val status: StatusView
) : () -> Unit {
    override fun invoke() {
        action.invoke(status)
    }
}
