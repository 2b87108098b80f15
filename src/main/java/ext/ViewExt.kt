package ext

import android.view.View

/** Grows a focused view a little and brings it back to size when it loses focus. */
fun View.animateFocus(hasFocus: Boolean) {
    val scale = if (hasFocus) 1.1f else 1f
    animate().scaleX(scale).scaleY(scale).setDuration(150).start()
}
