/*
 * Checks that AdapterBuilder picks an item's cell type by the item's class and reports clicks and
 * focus with the item's position. It also checks that, given a DiffCallback, it rebinds only
 * changed items. Both tests host the adapter in a VerticalGridView inside a Robolectric activity.
 * They idle the main looper after each submit so that layout and binding finish before the asserts
 * read the cells.
 */
package adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.VerticalGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdapterBuilderTest {

    private fun textType(events: MutableList<String>, prefix: String) = ItemTypeConfig().apply {
        // The cells are focusable so requestFocus can land on them and fire the focus callback.
        bindingDelegate = ItemBindingDelegate { parent -> TextView(parent.context).apply { isFocusable = true } }
        // The prefix shows which type's binder ran, so "n:7" proves the Integer type handled 7.
        itemBind { (view as TextView).text = prefix + item<Any>() }
        itemClick { events += "click ${item<Any>()}@$position" }
        itemFocusChanged { _, hasFocus -> if (hasFocus) events += "focus $position" }
    }

    private fun showGrid(adapter: AdapterBuilder): VerticalGridView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val grid = VerticalGridView(activity)
        grid.adapter = adapter
        activity.setContentView(FrameLayout(activity).apply {
            // A fixed 400x800 size gives the grid room to lay out every submitted item as a child.
            addView(grid, ViewGroup.LayoutParams(400, 800))
        })
        ShadowLooper.idleMainLooper()
        return grid
    }

    private fun texts(grid: VerticalGridView) =
        (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() }

    @Test
    fun itemsPickTheirTypeByClassAndReportClicksAndFocus() {
        val events = mutableListOf<String>()
        val adapter = AdapterBuilder()
        adapter.addType(String::class.java, textType(events, "s:"))
        adapter.addType(Int::class.javaObjectType, textType(events, "n:"))
        val grid = showGrid(adapter)
        adapter.submit(listOf("a", 7, "b"))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("s:a", "n:7", "s:b"), texts(grid))
        // Items of the same class share a view type, while a String and an Integer get different
        // ones.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2))
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1))

        grid.getChildAt(1).performClick()
        grid.getChildAt(2).requestFocus()
        // Any focus report for position 0 is ignored, so the result does not depend on whether the
        // grid focuses its first cell by itself.
        assertEquals(listOf("click 7@1", "focus 2"), events.filter { it != "focus 0" })
    }

    @Test
    fun submitWithDiffCallbackRebindsOnlyChangedItems() {
        var binds = 0
        // The config passed to the constructor serves String items here, with no addType call.
        val adapter = AdapterBuilder(ItemTypeConfig().apply {
            bindingDelegate = ItemBindingDelegate { TextView(it.context) }
            itemBind { binds++ }
        })
        val grid = showGrid(adapter)
        val same = object : DiffCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }
        // Both items count as the same by the callback exactly when they are equal strings.
        adapter.submit(listOf("a", "b"), same)
        ShadowLooper.idleMainLooper()
        val afterFirst = binds
        adapter.submit(listOf("a", "b", "c"), same)
        ShadowLooper.idleMainLooper()
        assertEquals(3, grid.childCount)
        // Submitting a, b, c after a, b adds only c, so there is exactly one more bind; a and b
        // are not rebound.
        assertEquals(afterFirst + 1, binds)
    }
}
