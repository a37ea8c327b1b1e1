/*
 * Backs the two-page circle pager by building one actions page and one news page up front and
 * handing them to ViewPager2 by position, so position 0 is actions and 1 is news.
 */
package cn.briletia.gumpert.main.ui.circle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.ui.circle.action.ActionsFragment
import cn.briletia.gumpert.main.ui.circle.news.NewsFragment

/**
 * Class name: CirclePagerAdapter
 *
 * Intro: 社交圈的PagerAdapter，包含动态和资讯两页
 */
class CirclePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val mFragments = arrayListOf<BaseAppFragment>()

    init {
        mFragments.add(ActionsFragment())
        mFragments.add(NewsFragment())
    }

    /**
     * getItemCount limits positions to 0 and 1.
     */
    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getItemCount(): Int {
        return mFragments.size
    }
}
