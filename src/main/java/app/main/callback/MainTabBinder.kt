/*
 * Attaches a TabLayout to a ViewPager2 and gives each tab a custom view filled from the matching
 * TabInfo. The mediator callback inflates the view and returns it at once. A coroutine then
 * downloads the normal and focused icons and, on the main thread, turns them into one
 * selection-aware drawable, falling back to a bundled icon by tab type on failure. After that it
 * sets the title.
 */
package app.main.callback

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.model.beans.TabInfo
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import cn.briletia.gumpert.common.coroutine.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MainTabBinder {
    val stateSelected = android.R.attr.state_selected

    fun bindTabs(
        tabInfoList: List<TabInfo>,
        viewPager: ViewPager2,
        tabLayout: TabLayout
    ) {
        // autoRefresh is true, so tabs are rebuilt and this callback runs again whenever the
        // adapter's data changes; smoothScroll is false, so tab clicks jump straight to the page.
        TabLayoutMediator(
            tabLayout,
            viewPager,
            true,
            false
        ) { tab, position ->
            configureTab(
                tabLayout = tabLayout,
                tabInfoList = tabInfoList,
                tab = tab,
                tabPosition = position
            )
        }.attach()
    }

    private fun configureTab(
        tabLayout: TabLayout,
        tabInfoList: List<TabInfo>,
        tab: TabLayout.Tab,
        tabPosition: Int
    ) {
        // tabInfoList must hold an entry for every adapter position, or this throws
        // IndexOutOfBoundsException.
        val customView = createTabView(tabLayout, tabInfoList[tabPosition])
        tab.setCustomView(customView)
    }

    private fun createTabView(
        layout: TabLayout,
        tabInfo: TabInfo
    ): View {
        val view = LayoutInflater.from(layout.context).inflate(R.layout.item_view_tab, null, false)
        val tabType = MainPageTabType.fromValue(tabInfo.type)
        // The view is returned before this finishes, so the tab shows no title or icon until both
        // loads complete or fail.
        AppScope.launch(Dispatchers.IO) {
            try {
                // get() blocks this IO thread until the 90x90 bitmap is ready and throws if
                // loading fails, so a failure of either icon sends the tab to the bundled
                // fallback.
                val normalBitmap =
                    Glide.with(BaseApplication.CONTEXT).asBitmap().load(tabInfo.icon_url)
                        .submit(90, 90).get()
                val selectedBitmap =
                    Glide.with(BaseApplication.CONTEXT).asBitmap().load(tabInfo.onfocus_icon_url)
                        .submit(90, 90).get()
                withContext(Dispatchers.Main) {
                    setTabIcons(
                        view.findViewById<ImageView>(R.id.iv_icon),
                        normalBitmap,
                        selectedBitmap
                    )
                }
            } catch (e: Exception) {
                // Fall back to the bundled icon when the remote icons can't be loaded
                withContext(Dispatchers.Main) {
                    view.findViewById<ImageView>(R.id.iv_icon).setImageResource(getIconRes(tabType))
                }
            }
            withContext(Dispatchers.Main) {
                view.findViewById<TextView>(R.id.tv_title).text=tabInfo.title
            }
        }
        return view
    }

    private fun setTabIcons(view: ImageView, normalIcon: Bitmap, selectedIcon: Bitmap) {
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(stateSelected),
            BitmapDrawable(view.resources, selectedIcon)
        )

        // The empty state set matches every state, so it must be added after the selected entry,
        // because StateListDrawable uses the first matching entry.
        stateListDrawable.addState(
            intArrayOf(),
            BitmapDrawable(view.resources, normalIcon)
        )
        view.setImageDrawable(stateListDrawable)
    }

    /**
     * Used as an expression, this when must cover every MainPageTabType value.
     */
    private fun getIconRes(type: MainPageTabType) = when (type) {
        MainPageTabType.HOME -> R.drawable.btn_tab_main
        MainPageTabType.MINE -> R.drawable.btn_tab_mine
        MainPageTabType.PRIVILEGE -> R.drawable.btn_tab_privilege
        MainPageTabType.WEB -> R.drawable.btn_tab_mall
        MainPageTabType.CIRCLE -> R.drawable.btn_tab_circle
    }
}
