/*
 * Initializes the PinItemHolder it receives; the owner binding it holds is not used.
 */
package status.view

import holder.PinItemHolder
import binding.PinCellBinding

internal class ViewInitAction(private val owner: PinCellBinding) : (PinItemHolder) -> Unit {
    override fun invoke(it: PinItemHolder) {
        it.initialize()
    }
}
