package huawei.pwd.ui

import android.view.View
import com.hx.castsink.ui.huawei.HuaweiPwdActivity
import adapter.ItemBinder

internal class ButtonClickHandler(private val activity: HuaweiPwdActivity) :
    (ItemBinder, View) -> Unit {
    /**
     * Ignores which cell was clicked and removes the last entered input.
     */
    override fun invoke(itemClick: ItemBinder, it: View) {
        HuaweiPwdActivity.deleteLastInput(activity)
    }
}
