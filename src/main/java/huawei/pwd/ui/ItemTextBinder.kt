/*
 * Binds a keypad cell by showing its numeric item as integer text; the cell view must be a
 * TextView, or the cast fails.
 */
package huawei.pwd.ui

import android.widget.TextView
import adapter.ItemBinder

internal object ItemTextBinder : (ItemBinder) -> Unit {
    override fun invoke(itemBind: ItemBinder) {
        // 设置显示的内容
        (itemBind.view as TextView).text = itemBind.item<Number>().toInt().toString()
    }
}
