/*
 * Acts as one leanback Presenter that is configured by storing action blocks before the adapter
 * uses it. Each holder gets its listeners from the actions present when that holder is created, so
 * an action set later reaches only holders made afterwards. A type with no click or focus action
 * never gets those listeners. Binding stores the item on the ItemBinder before the bind action
 * reads it, and unbinding clears it afterwards.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.leanback.widget.Presenter

/**
 * One item type of an [AdapterBuilder], and the leanback presenter of that type: its view comes
 * from [layoutRes] or from [bindingDelegate]; [itemBind], [itemUnbind], [itemClick] and
 * [itemFocusChanged] say what binding, unbinding, a click and a focus change do, each run on the
 * item's [ItemBinder].
 */
class ItemTypeConfig(@LayoutRes private val layoutRes: Int = 0) : Presenter() {
    var bindingDelegate: ItemBindingDelegate? = null

    private var onBind: (ItemBinder.() -> Unit)? = null
    private var onUnbind: (ItemBinder.() -> Unit)? = null
    private var onClick: (ItemBinder.(View) -> Unit)? = null
    private var onFocusChanged: (ItemBinder.(View, Boolean) -> Unit)? = null

    fun itemBind(block: ItemBinder.() -> Unit) {
        onBind = block
    }

    fun itemUnbind(block: ItemBinder.() -> Unit) {
        onUnbind = block
    }

    fun itemClick(block: ItemBinder.(View) -> Unit) {
        onClick = block
    }

    fun itemFocusChanged(block: ItemBinder.(View, Boolean) -> Unit) {
        onFocusChanged = block
    }

    override fun onCreateViewHolder(parent: ViewGroup): ItemBinder {
        // A delegate wins over layoutRes. Inflating with attachToRoot false leaves it to the
        // RecyclerView to add the view.
        val view = bindingDelegate?.createView(parent)
            ?: LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        val holder = ItemBinder(view)
        // Only a type with a click or focus action gets a listener, so other items stay plain.
        onClick?.let { click -> view.setOnClickListener { holder.click(it) } }
        onFocusChanged?.let { focus ->
            view.setOnFocusChangeListener { v, hasFocus -> holder.focus(v, hasFocus) }
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = viewHolder as ItemBinder
        // Stored before the bind action, so item() inside that action sees this item and not the
        // one bound before.
        holder.current = item
        onBind?.invoke(holder)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val holder = viewHolder as ItemBinder
        onUnbind?.invoke(holder)
        // Cleared after the unbind action, so that action can still read the item it is releasing.
        holder.current = null
    }
}
