/*
 * Binds one password input slot by showing its entered value. The blink effect view shows only for
 * the slot at the activity's currentIndex whose showAnim is set, and that view is stored as
 * focusedView for FocusBlinkLoop to toggle. If the current slot has showAnim off, focusedView is
 * cleared instead.
 */
package huawei.pwd.ui

import android.view.View
import com.hx.castsink.R
import com.hx.castsink.ui.huawei.HuaweiPwdActivity
import adapter.ItemBinder

internal class InputSlotBinder(
    private val activity: HuaweiPwdActivity
) :
    (ItemBinder) -> Unit {
    override fun invoke(itemBind: ItemBinder) {
        val item = itemBind.item<HuaweiPwdActivity.InputValue>()
        itemBind.setText(R.id.text, item.value)
        if (activity.currentIndex == item.position) {
            // 当前选中
            if (item.showAnim) {
                val view = itemBind.findView<View>(R.id.anim_effect)
                view.visibility = View.VISIBLE
                activity.focusedView = view
            } else {
                itemBind.findView<View>(R.id.anim_effect).visibility = View.GONE
                activity.focusedView = null
            }
        } else {
            // Slots other than the current one hide the effect but leave focusedView untouched.
            itemBind.findView<View>(R.id.anim_effect).visibility = View.GONE
        }
    }
}
