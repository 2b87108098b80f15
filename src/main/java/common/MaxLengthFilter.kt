package common

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import com.hx.castsink.R
import util.CoroutineDispatchHelper

/** Caps the text at [max] characters and tells the user when typed text had to be cut. */
class MaxLengthFilter(max: Int, private val context: Context) : InputFilter.LengthFilter(max) {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = super.filter(source, start, end, dest, dstart, dend)
        if (result != null) CoroutineDispatchHelper.showMessage(context, R.string.name_length_tip)
        return result
    }
}
