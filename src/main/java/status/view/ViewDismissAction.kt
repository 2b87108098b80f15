/*
 * Dismisses the ColumnStateHolder it receives; the owner binding it holds is never used.
 */
package status.view

import holder.ColumnStateHolder
import binding.ColumnCellBinding

internal class ViewDismissAction(private val owner: ColumnCellBinding) : (ColumnStateHolder) -> Unit {
    override fun invoke(it: ColumnStateHolder) {
        it.dismiss()
    }
}
