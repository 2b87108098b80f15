/*
 * Inflates activity_home with no parent and looks up each named child once, handing them to the
 * constructor.
 */
package com.hx.castsink.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.viewpager.widget.ViewPager
import com.hx.castsink.R
import com.hx.castsink.widget.StatusBarView

/** The views of activity_home: the status bar, the tab row and the pages. */
class ActivityHomeBinding(
    val root: View,
    val title: TextView,
    val statusBar: StatusBarView,
    val device: TextView,
    val setting: TextView,
    val tab: HorizontalGridView,
    val viewPager: ViewPager,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityHomeBinding {
            // With no parent, the root's layout params from the layout are not applied until the
            // view is added to a container.
            val view = inflater.inflate(R.layout.activity_home, null, false)
            // Arguments are positional and follow the constructor's order; viewPager comes from
            // the id pager, not viewPager.
            return ActivityHomeBinding(
                view, view.findViewById(R.id.title), view.findViewById(R.id.statusBar),
                view.findViewById(R.id.device), view.findViewById(R.id.setting),
                view.findViewById(R.id.tab), view.findViewById(R.id.pager),
            )
        }
    }
}
