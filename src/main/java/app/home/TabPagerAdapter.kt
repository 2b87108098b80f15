package app.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.g0_2

class TabPagerAdapter(fragmentActivity: FragmentActivity) : g0_2(fragmentActivity.supportFragmentManager) {
    private val fragmentManager: FragmentManager = fragmentActivity.supportFragmentManager
    private val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Page count follows the fragments list, which starts empty, so the pager begins with zero
     * pages.
     */
    override fun getCount(): Int = fragments.size
}
