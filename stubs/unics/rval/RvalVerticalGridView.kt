// Stand-in for unics' RvalVerticalGridView: a leanback VerticalGridView.
package unics.rval

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView

class RvalVerticalGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VerticalGridView(context, attrs) {

    /** While on, a focus search that would leave the grid sideways stays on the focused item. */
    var focusSearchOptimization = false
        private set

    fun setFocusSearchOptimization(enabled: Boolean) {
        focusSearchOptimization = enabled
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val next = super.focusSearch(focused, direction)
        val sideways = direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT
        if (focusSearchOptimization && sideways && focused != null && (next == null || !isDescendant(next))) {
            return focused
        }
        return next
    }

    private fun isDescendant(view: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent === this) return true
            parent = parent.parent
        }
        return false
    }
}
