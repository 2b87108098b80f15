package app.ext

import android.content.Context
import android.content.res.Resources

/** This many dp in pixels, by the screen's density. */
val Number.dp: Float
    get() = toFloat() * Resources.getSystem().displayMetrics.density

/** [value] dp in whole pixels, by this context's density. */
fun Context.dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
