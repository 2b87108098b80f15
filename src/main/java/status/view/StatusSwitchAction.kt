/*
 * Switches a StatusViewManager to one status view. The view is inflated on first use, every other
 * status that is showing is hidden through the manager's state handler, and then this one is
 * shown.
 */
package status.view

import multistate.StatusView
import multistate.StatusViewManager

internal class StatusSwitchAction(
    private val status: StatusView,
    private val manager: StatusViewManager,
    private val callback: ((StatusView) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        // 1. 视图没有资源，则inflate到内存
        if (status.view == null) {
            status.inflate(manager.context)
        }
        // 2. 隐藏掉其他视图
        manager.allStatusView.forEach {
            if (it.key != status.statusId && it.value.isShowing()) {
                manager.stateChangedHandler.onHide(manager, it.value)
            }
        }
        // 3. 显示本视图
        if (callback == null) {
            manager.stateChangedHandler.onShow(manager, status)
        } else {
            // The callback runs before onShow, so it can prepare the view before the view is
            // displayed.
            callback.invoke(status)
            manager.stateChangedHandler.onShow(manager, status)
        }
    }
}
