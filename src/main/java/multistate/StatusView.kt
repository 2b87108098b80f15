/*
 * Pairs a state id with a layout that is inflated only when asked. isShowing is true only when the
 * view exists, is VISIBLE and has a parent.
 */
package multistate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

/** One state of a multi-state screen (loading, empty, error...): its id and its layout. */
class StatusView(val statusId: Int, @LayoutRes private val layoutRes: Int) {
    /** The state's view, null until [inflate]. */
    var view: View? = null
        private set

    fun inflate(context: Context) {
        // Inflated with no parent, so whoever shows it must attach it. Calling this again replaces
        // view with a fresh one.
        view = LayoutInflater.from(context).inflate(layoutRes, null, false)
    }

    fun isShowing(): Boolean = view?.visibility == View.VISIBLE && view?.parent != null
}
