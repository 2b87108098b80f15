/*
 * Resets the ButtonStateHolder it receives; the owner binding it holds is never used.
 */
package status.view

import holder.ButtonStateHolder
import binding.ButtonCellBinding

internal class ViewResetAction(private val owner: ButtonCellBinding) : (ButtonStateHolder) -> Unit {
    override fun invoke(it: ButtonStateHolder) {
        it.reset()
    }
}
