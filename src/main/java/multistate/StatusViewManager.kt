/*
 * Keeps one container's states keyed by id in insertion order. Views are shown and hidden through
 * a replaceable handler that adds a view to the container only on its first show.
 */
package multistate

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The states of one container ([allStatusView] by id); [stateChangedHandler] shows and hides
 * their views in it.
 */
class StatusViewManager(val container: ViewGroup) {
    val context: Context get() = container.context

    val allStatusView: MutableMap<Int, StatusView> = linkedMapOf()

    var stateChangedHandler: StateChangedHandler = StateChangedHandler()

    /** Adds a state's view to the container when it is shown and hides it when another shows. */
    open class StateChangedHandler {
        open fun onShow(manager: StatusViewManager, status: StatusView) {
            // A state whose view was never inflated is skipped without error.
            val view = status.view ?: return
            // Added only on the first show; later shows just change visibility, so the view is
            // never added twice.
            if (view.parent == null) manager.container.addView(view)
            view.visibility = View.VISIBLE
        }

        open fun onHide(manager: StatusViewManager, status: StatusView) {
            // The view stays in the container when hidden, so showing it again needs no re-add.
            status.view?.visibility = View.GONE
        }
    }
}
