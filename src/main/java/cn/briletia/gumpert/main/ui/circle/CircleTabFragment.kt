/*
 * Builds the circle screen's tabs: the pager gets the two-page circle adapter, and a
 * TabLayoutMediator links it to the tab bar, giving each tab an inflated custom label.
 */
package cn.briletia.gumpert.main.ui.circle

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.widget.CheckStateTextView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_circle_tab.*

/**
 * Class name: CircleTabFragment
 *
 * Intro: 圈子的Tab切换界面
 */
class CircleTabFragment : BaseAppFragment() {

    private val mViewModel by viewModels<CircleTabViewModel>()

    override fun getPageName(): String = "社交圈"

    override fun getLayoutId(): Int = R.layout.fragment_circle_tab

    override fun initView() {
        view_pager.isUserInputEnabled = true
        //设置预加载的页面数量
        view_pager.offscreenPageLimit = 2

        val adapter = CirclePagerAdapter(this)
        view_pager.adapter = adapter

        // The two true flags refresh the tabs when the adapter changes and smooth-scroll on tab
        // clicks; positions beyond 1 get no custom view.
        TabLayoutMediator(tab_layout, view_pager, true, true) { tab, position ->
            when (position) {
                0 -> {
                    tab.customView = getCustomTabView(tab_layout, "动态")
                }
                1 -> {
                    tab.customView = getCustomTabView(tab_layout, "资讯")
                }
            }
        }.attach()
    }

    override fun bindData() {
    }

    /**
     * 构建自定义的Tab的标签的View
     */
    @SuppressLint("InflateParams")
    private fun getCustomTabView(mParent: TabLayout, mText: String): View {
        // A null parent leaves the layout params to the TabLayout, which is why the lint warning
        // is suppressed.
        val mCustomView: View = LayoutInflater.from(mParent.context)
                .inflate(R.layout.item_view_circle_tab, null, false)

        mCustomView.findViewById<CheckStateTextView>(R.id.tv_tab).text = mText
        return mCustomView
    }
}
