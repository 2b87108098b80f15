/*
 * Sets a cell's anim_effect view to GONE when the cell is unbound, so a reused cell starts with it
 * hidden.
 */
package huawei.pwd.ui

import android.view.View
import com.hx.castsink.R
import adapter.ItemBinder

internal object InputSlotUnbinder :
    (ItemBinder) -> Unit {
    /**
     * Hides the effect on unbind so a recycled view never keeps blinking.
     */
    override fun invoke(itemUnbind: ItemBinder) {
        itemUnbind.findView<View>(R.id.anim_effect).visibility = View.GONE
    }
}
