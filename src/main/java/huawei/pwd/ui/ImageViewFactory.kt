/*
 * Builds the focusable delete-key ImageView for a keypad grid. It uses the shared layout params,
 * the item selector background and the delete icon, which is centered and scaled down but never
 * enlarged.
 */
package huawei.pwd.ui

import android.view.ViewGroup
import android.widget.ImageView
import com.hx.castsink.R

class ImageViewFactory(private val params: ViewGroup.LayoutParams) : (ViewGroup) -> ImageView {
    override fun invoke(it: ViewGroup): ImageView {
        val imageView = ImageView(it.context)
        // The same params object is assigned to every view this factory creates.
        imageView.layoutParams = params
        imageView.setBackgroundResource(R.drawable.item_selector)
        imageView.isFocusable = true
        imageView.isFocusableInTouchMode = true
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setImageResource(R.drawable.delete_selector)
        return imageView
    }
}
