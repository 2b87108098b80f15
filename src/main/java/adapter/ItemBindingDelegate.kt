/*
 * Holds a view factory that ItemTypeConfig uses, when it is set, instead of inflating its layout.
 */
package adapter

import android.view.View
import android.view.ViewGroup

/**
 * Makes the view of an item type in code, for a type that has no layout.
 */
class ItemBindingDelegate(private val factory: (ViewGroup) -> View) {
    fun createView(parent: ViewGroup): View = factory(parent)
}
