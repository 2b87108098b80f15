/*
 * Gives an item's actions the bound item, its views and its adapter position; position works only
 * after AdapterBuilder.onCreate has set owner.
 */
package adapter

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView

/**
 * The holder of one item view of an [AdapterBuilder]: the view ([view]), the item bound to it and
 * its position in the adapter.
 */
class ItemBinder(view: View) : Presenter.ViewHolder(view) {
    /**
     * Set by ItemTypeConfig before the bind action runs, and reset to null after the unbind
     * action.
     */
    internal var current: Any? = null

    /** The adapter's holder of this view, set when the adapter creates it. */
    internal var owner: RecyclerView.ViewHolder? = null

    /** The item bound to this view, as the type the caller expects. */
    @Suppress("UNCHECKED_CAST")
    fun <T> item(): T = current as T

    /** The position of the bound item in the adapter, or RecyclerView.NO_POSITION. */
    val position: Int
        get() = owner?.bindingAdapterPosition ?: RecyclerView.NO_POSITION

    /**
     * Runs findViewById on every call, because no lookup is cached.
     */
    fun <T : View> findView(@IdRes id: Int): T = view.findViewById(id)

    fun setText(@IdRes id: Int, text: CharSequence?) {
        findView<TextView>(id).text = text
    }
}
