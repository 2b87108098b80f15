/*
 * Searches each child subtree of a view group, in child order, and returns the first match by id.
 */
package bindings

import android.view.View
import android.view.ViewGroup

/** Looks up the views of an inflated layout for its binding. */
object ChildViews {
    /** The view with [id] below [root] (root itself not included), or null. */
    fun find(root: View, id: Int): View? {
        // A plain view has no children, so nothing below it can match.
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            root.getChildAt(i).findViewById<View>(id)?.let { return it }
        }
        return null
    }
}
