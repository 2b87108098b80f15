/*
 * Handles a digit key click by writing the digit into the first empty input slot. It then sets the
 * blink flags on that slot and its neighbours, and moves the activity's currentIndex to the next
 * empty slot. When every slot is already filled, focus moves to the confirm button instead.
 */
package huawei.pwd.ui

import android.view.View
import com.hx.castsink.ui.huawei.HuaweiPwdActivity
import adapter.ItemBinder
import adapter.adapterOf

internal class DigitKeyClickHandler(private val activity: HuaweiPwdActivity) :
    (ItemBinder, View) -> Unit {
    override fun invoke(itemClick: ItemBinder, view: View) {
        // 点击的item对应的数字
        val clickNumber = itemClick.item<Number>().toInt()
        val inputs = activity.inputValues
        // Slots fill from left to right, and the first empty value is the target, so an entered
        // digit is never overwritten here.
        val emptyIndex = inputs.indexOfFirst { it.value.isEmpty() }
        if (emptyIndex != -1) {
            inputs[emptyIndex].also { value ->
                value.value = clickNumber.toString()
                value.showAnim = false
                activity.binding.inputGrid.adapterOf().notifyItemChanged(emptyIndex)
            }
            // getOrNull skips neighbours past either end; for example, when emptyIndex is 0, index
            // -1 gives null and this step does nothing.
            inputs.getOrNull(emptyIndex - 1)?.also { value ->
                value.showAnim = false
                activity.binding.inputGrid.adapterOf().notifyItemChanged(emptyIndex - 1)
            }
            // The following slot is marked to show the blink effect once it is rebound by
            // InputSlotBinder.
            inputs.getOrNull(emptyIndex + 1)?.also { value ->
                value.showAnim = true
                activity.binding.inputGrid.adapterOf().notifyItemChanged(emptyIndex + 1)
            }
            // 新的默认索引
            val newCurrentIndex = inputs.indexOfFirst { it.value.isEmpty() }
            activity.currentIndex = newCurrentIndex
            // A result of -1 means all slots hold a value, and clearing focusedView leaves
            // FocusBlinkLoop with nothing to toggle.
            if (newCurrentIndex == -1) {
                activity.focusedView = null
            }
        } else {
            // 已没有空位，焦点移到确定按钮
            activity.binding.confirmButton.requestFocus()
        }
    }
}
