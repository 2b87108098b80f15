/*
 * Builds the number pad adapter from two cell types, picked by item class: text cells for the
 * digits and an image cell for delete. Both types take their size from params, and digit cells
 * also get textSize and textColor. Each type has one click handler, built around activity and
 * reused for every click on that type. After both types are registered, the eleven keys are
 * submitted.
 */
package huawei.pwd.ui

import android.view.ViewGroup
import com.hx.castsink.ui.huawei.HuaweiPwdActivity
import adapter.AdapterBuilder
import adapter.ItemBindingDelegate
import adapter.ItemTypeConfig

internal class NumberPadSetup(
    private val params: ViewGroup.LayoutParams,
    private val textSize: Float,
    private val textColor: Int,
    private val activity: HuaweiPwdActivity,
) :
    (AdapterBuilder) -> Unit {
    override fun invoke(builder: AdapterBuilder) {
        val textType = ItemTypeConfig().also { config ->
            config.bindingDelegate = ItemBindingDelegate(
                TextViewFactory(
                    params,
                    textSize,
                    textColor
                )
            )
            config.itemBind(ItemTextBinder)
            // One handler serves every digit cell, so no handler is made when a cell is bound.
            val clickHandler = DigitKeyClickHandler(activity)
            config.itemClick { clickHandler(this, it) }
        }
        // Int items select the digit type; the boxed Integer class is used because list elements
        // are boxed.
        builder.addType(Int::class.javaObjectType, textType)
        val deleteType = ItemTypeConfig().also { config ->
            config.bindingDelegate = ItemBindingDelegate(ImageViewFactory(params))
            val clickHandler = DeleteKeyClickHandler(activity)
            config.itemClick { clickHandler(this, it) }
        }
        // Unit items select the delete type, shown as the image cell.
        builder.addType(Unit::class.java, deleteType)
        // Ten digit keys followed by one delete key, eleven cells in this order.
        val data = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, Unit)
        // Both types are added before this call, so every submitted item's class already has a
        // type.
        builder.submit(data)
    }
}
