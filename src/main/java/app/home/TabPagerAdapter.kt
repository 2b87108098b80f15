package app.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.core.os.bundleOf
import com.hx.castsink.data.model.HomeTab

class TabPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStatePagerAdapter(fragmentActivity.supportFragmentManager) {
    private val fragmentManager: FragmentManager = fragmentActivity.supportFragmentManager
    private val fragments: MutableList<Fragment> = mutableListOf()
    /** One page for each tab in [items]. */
    override fun getCount(): Int = items.size

    /** The tabs shown, in page order. */
    val items: MutableList<HomeTab> = mutableListOf()

    /** A refresh makes every page anew, so each position gets its tab's page. */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    /** The page of a tab: a new instance of its fragment class, with the tab under "extra_tab". */
    override fun getItem(position: Int): Fragment {
        val tab = items[position]
        return tab.fragmentClass.java.newInstance().apply { arguments = bundleOf("extra_tab" to tab) }
    }
}
