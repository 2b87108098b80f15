/*
 * Wraps leanback's ItemBridgeAdapter so that a RecyclerView takes its items from one
 * ArrayObjectAdapter, whose presenter is picked by the item's class. Each ItemTypeConfig is
 * registered as a class presenter, and submit replaces the whole list. onCreate links every
 * adapter holder to its ItemBinder so that the binder can report its position.
 */
package adapter

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter (leanback's ItemBridgeAdapter) built from item types: [itemType] shows
 * every item, or [addType] picks a type by the item's class. [submit] sets the items, diffed by a
 * DiffCallback when one is given.
 */
class AdapterBuilder(itemType: ItemTypeConfig? = null) : ItemBridgeAdapter() {
    private val types = ClassPresenterSelector()
    private val items = ArrayObjectAdapter(types)

    init {
        // Registered for Any, so this type matches every item unless a later addType entry for a
        // more specific class of that item applies.
        itemType?.let { types.addClassPresenter(Any::class.java, it) }
        setAdapter(items)
    }

    /** Items of [itemClass] (or a subclass) are shown with [itemType]. */
    fun addType(itemClass: Class<*>, itemType: ItemTypeConfig) {
        types.addClassPresenter(itemClass, itemType)
    }

    /**
     * Replaces the items. With [diffCallback] only the items that changed are rebound, inserted
     * or removed; without it the whole list is rebound.
     */
    fun submit(list: List<Any?>, diffCallback: DiffCallback<*>? = null) {
        items.setItems(list, diffCallback)
    }

    /**
     * The cast holds only while every presenter is an ItemTypeConfig, because those create
     * ItemBinder holders. Without this link ItemBinder.position stays NO_POSITION.
     */
    override fun onCreate(viewHolder: ViewHolder) {
        (viewHolder.viewHolder as ItemBinder).owner = viewHolder
    }
}

/** The AdapterBuilder that this list shows. */
fun RecyclerView.adapterOf(): AdapterBuilder = adapter as AdapterBuilder
