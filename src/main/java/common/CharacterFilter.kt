package common

import android.text.InputFilter
import android.text.Spanned

/** Keeps letters, digits, spaces, '-' and '_' of typed text and drops other characters. */
class CharacterFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_') kept.append(c)
        }
        // null keeps the input unchanged
        return if (kept.length == end - start) null else kept
    }
}
