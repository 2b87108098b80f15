/*
 * Refreshes the StatusItemHolder it receives; the owner binding it holds is never used.
 */
package status.view

import holder.StatusItemHolder
import binding.StatusCellBinding

internal class ViewRefreshAction(private val owner: StatusCellBinding) : (StatusItemHolder) -> Unit {
    override fun invoke(it: StatusItemHolder) {
        it.refresh()
    }
}
