/*
 * Handles the password keypad's delete key by calling HuaweiPwdActivity.deleteLastInput with the
 * held activity; the clicked item and view are ignored.
 */
package huawei.pwd.ui

import android.view.View
import com.hx.castsink.ui.huawei.HuaweiPwdActivity
import adapter.ItemBinder

internal class DeleteKeyClickHandler(private val activity: HuaweiPwdActivity) :
    (ItemBinder, View) -> Unit {
    override fun invoke(itemClick: ItemBinder, view: View) {
        HuaweiPwdActivity.deleteLastInput(activity)
    }
}
