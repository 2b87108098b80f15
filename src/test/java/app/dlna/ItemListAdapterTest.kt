/*
 * Runs the same click, focus, key and rebinding checks against two adapters, each showing plain
 * text cells in a three-column VerticalGridView. ItemListAdapter is checked through its listener
 * and ListPresenterBase through its gridListener. checkListener holds all the shared steps. Each
 * test only connects its callbacks to the shared events list and says how to look up a holder.
 */
package app.dlna

import android.app.Activity
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ItemListAdapterTest {
    /**
     * Shows each item's toString; unbinding does nothing.
     */
    class TextPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup) = ViewHolder(TextView(parent.context))
        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            (viewHolder.view as TextView).text = item.toString()
        }
        override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
    }

    class TrackedList : ItemListAdapter() {
        override fun createPresenter() = TextPresenter()
    }

    class GridList : ListPresenterBase() {
        override fun createPresenter() = TextPresenter()
    }

    private val events = mutableListOf<String>()

    private fun show(adapter: ItemListAdapter): VerticalGridView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val grid = VerticalGridView(activity)
        grid.setNumColumns(3)
        // With no item animator, changes apply at once, so holder lookups see the new layout.
        grid.itemAnimator = null
        grid.adapter = adapter
        activity.setContentView(FrameLayout(activity).apply { addView(grid, ViewGroup.LayoutParams(600, 800)) })
        // Eight items in three columns lay out as rows 0–2, 3–5 and 6–7.
        adapter.replaceItems((0 until 8).toList())
        ShadowLooper.idleMainLooper()
        return grid
    }

    /**
     * Sends a single key-down to the cell's view and returns whether the view consumed it.
     */
    private fun VerticalGridView.key(position: Int, code: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))

    /**
     * holderAt is null for an adapter that offers no holder lookup by position.
     */
    private fun checkListener(adapter: ItemListAdapter, bound: List<*>, holderAt: ((Int) -> Presenter.ViewHolder?)?) {
        val grid = show(adapter)
        assertEquals(8, bound.size)
        val view = grid.findViewHolderForAdapterPosition(4)!!.itemView
        holderAt?.let { assertSame(view, it(4)!!.view) }
        view.performClick()
        view.requestFocus()
        val up = KeyEvent.KEYCODE_DPAD_UP
        val down = KeyEvent.KEYCODE_DPAD_DOWN
        val left = KeyEvent.KEYCODE_DPAD_LEFT
        val right = KeyEvent.KEYCODE_DPAD_RIGHT
        val keys = listOf(1 to up, 4 to up, 3 to left, 4 to left, 5 to right, 4 to right, 6 to down, 5 to down)
        // Up and down are consumed in every case here. Left from 3 and right from 5 reach the
        // grid's sides and are consumed too, while left and right from the middle cell 4 return
        // false and are left to the grid.
        assertEquals(listOf(true, true, true, false, true, false, true, true), keys.map { (p, code) -> grid.key(p, code) })
        // up and down move a whole row
        grid.key(4, up)
        assertEquals(1, grid.selectedPosition)
        grid.key(1, down)
        assertEquals(4, grid.selectedPosition)

        // A null list is ignored, so the eight items stay.
        adapter.replaceItems(null)
        assertEquals(8, adapter.adapter.size())
        adapter.replaceItems((0 until 6).toList())
        ShadowLooper.idleMainLooper()
        // Shrinking to six items unbinds the two holders whose items were removed.
        assertEquals(6, bound.size)
        holderAt?.let { assertNull(it(7)) }
        assertEquals(listOf(true, true), listOf(grid.key(3, down), grid.key(2, down)))
        assertTrue("focus 4 4" in events)
        // Apart from focus reports, the events must come in this order: the click on cell 4 first,
        // then the edge reports with their integers.
        assertEquals(listOf("click 4 4", "edge 1", "edge 0", "edge 2", "edge 3", "edge 3"), events.filter { !it.startsWith("focus") })
    }

    @Test
    fun trackerFollowsBoundHoldersClicksFocusAndGridEdges() {
        val adapter = TrackedList()
        val tracker = adapter.listener
        // Set to match the grid's three columns; the row moves asserted in checkListener depend on
        // it.
        tracker.numColumns = 3
        tracker.itemClickListener = ItemClickListener { position, item -> events += "click $position $item" }
        tracker.itemFocusListener = ItemSelectionListener { _, item, position, focused -> if (focused) events += "focus $position $item" }
        tracker.edgeListener = KeyNavigationListener { events += "edge $it" }
        checkListener(adapter, tracker.boundHolders, adapter::getViewHolderAt)
    }

    @Test
    fun gridListenerFollowsBoundHoldersClicksFocusAndGridEdges() {
        val adapter = GridList()
        val listener = adapter.gridListener
        listener.columnCount = 3
        listener.clickListener = ItemClickListener { position, item -> events += "click $position $item" }
        listener.focusListener = ItemFocusListener { _, item, position, focused -> if (focused) events += "focus $position $item" }
        listener.keyListener = KeyNavigationListener { events += "edge $it" }
        checkListener(adapter, listener.boundHolders, null)
    }
}
