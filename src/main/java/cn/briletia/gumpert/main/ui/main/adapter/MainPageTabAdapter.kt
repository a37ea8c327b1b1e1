/*
 * Feeds ViewPager2 one fragment per TabInfo. setTabs swaps the list and redraws. createFragment
 * picks the fragment class from the tab's type value and gives home and web tabs the tab's target
 * as their url. positionOf finds where a type sits in the list.
 */
package cn.briletia.gumpert.main.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.model.beans.TabInfo
import cn.briletia.gumpert.main.ui.circle.CircleTabFragment
import cn.briletia.gumpert.main.ui.home.HomeFragment
import cn.briletia.gumpert.main.ui.mine.MineFragment
import cn.briletia.gumpert.main.ui.privilege.PrivilegeTabFragment
import cn.briletia.gumpert.main.ui.webtab.WebTabFragment

/**
 * The main page's tabs, one fragment per TabInfo of the app config, built by its type.
 */
class MainPageTabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private var tabs: List<TabInfo> = listOf()

    fun setTabs(tabs: List<TabInfo>) {
        this.tabs = tabs
        // notifyDataSetChanged makes the pager ask getItemCount and createFragment again for the
        // new list.
        notifyDataSetChanged()
    }

    /** -1 when no tab has this type. */
    fun positionOf(type: MainPageTabType): Int = tabs.indexOfFirst { MainPageTabType.fromValue(it.type) == type }

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        val tab = tabs[position]
        // The when has no else branch, so it covers every MainPageTabType. A new type needs a
        // branch here, or the file will not compile.
        return when (MainPageTabType.fromValue(tab.type)) {
            MainPageTabType.HOME -> HomeFragment().apply { setUrl(tab.target) }
            MainPageTabType.MINE -> MineFragment()
            MainPageTabType.PRIVILEGE -> PrivilegeTabFragment()
            MainPageTabType.WEB -> WebTabFragment().apply { setUrl(tab.target) }
            MainPageTabType.CIRCLE -> CircleTabFragment()
        }
    }
}
