/*
 * Builds a focusable, centered digit-key TextView for a keypad grid. It uses the shared layout
 * params, the given text size and colour, and the item selector background.
 */
package huawei.pwd.ui

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.hx.castsink.R

class TextViewFactory(
    private val params: ViewGroup.LayoutParams,
    private val textSize: Float,
    private val textColor: Int
) : (ViewGroup) -> TextView {
    override fun invoke(it: ViewGroup): TextView {
        val textView = TextView(it.context)
        textView.layoutParams = params
        textView.gravity = Gravity.CENTER
        // The size is applied as raw pixels, not sp, so the user's font scale does not change it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setTextColor(textColor)
        textView.setBackgroundResource(R.drawable.item_selector)
        textView.isFocusable = true
        textView.isFocusableInTouchMode = true
        return textView
    }
}
