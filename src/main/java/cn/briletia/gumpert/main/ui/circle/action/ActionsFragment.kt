/*
 * Shows a paged feed of circle actions with an optional banner strip above it, an empty-state view
 * and pull-to-refresh and load-more from a SmartRefreshLayout. Refresh and load-more gestures ask
 * ActionsViewModel for the adapter's current page index. The view model's response LiveData feeds
 * rows and banners into the view. Its refresh-state LiveData ends the layout's spinners. Account
 * login, logout and profile events restart from a fresh refresh, and every resume may show a
 * share-permission dialog gated by two preference counters.
 */
package cn.briletia.gumpert.main.ui.circle.action

import android.text.format.DateUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.UserInfoChangedEvent
import cn.briletia.gumpert.main.events.UserLoginEvent
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.model.beans.CommonService
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.ui.circle.HomeTopBannerAdapter
import cn.briletia.gumpert.main.ui.circle.action.adapter.ActionBannerViewAdapter
import cn.briletia.gumpert.main.ui.circle.action.dialog.ActionPermissionDialog
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhpan.bannerview.BannerViewPager
import app.lib.core.common.util.view.dp
import app.core.lib.ui.ext.view.hide
import app.core.lib.ui.ext.view.show
import app.core.client.common.util.storage.preference.get
import app.core.client.common.util.storage.preference.put
import user.account.AccountRepository
import app.circle.action.ActionItemClickListener
import app.circle.action.PermissionDialogCallback

class ActionsFragment : BaseAppFragment(), ActionBannerViewAdapter.BannerClickListener {
    companion object {
        /**
         * Preference key holding the epoch millis of the last time the share-permission dialog was
         * shown.
         */
        const val PREF_LAST_PERMISSION_DIALOG_SHOW_TIME =
            "pref_last_permission_dialog_show_time"

        /**
         * Preference key holding how many times the share-permission dialog has been shown in
         * total.
         */
        const val PREF_PERMISSION_DIALOG_SHOW_TIMES =
            "pref_permission_dialog_show_times"
    }

    private val mViewModel: ActionsViewModel by viewModels()

    private val mAdapter = ActionsAdapter(this)

    override fun getLayoutId(): Int = R.layout.fragment_actions

    override fun getPageName(): String = "动态页"

    override fun bindData() {
        mViewModel.responseLiveData.observe(this) {
            // A response arriving while the adapter is on page 1 is treated as a fresh first page,
            // so the old rows are dropped before appending.
            if (mAdapter.pageIndex == 1) {
                mAdapter.clearData()
            }

            // A null or empty banner list hides the pager instead of leaving stale banners on
            // screen.
            if (!it.banners.isNullOrEmpty()) {
                requireView().findViewById<BannerViewPager<CommonService>>(
                    R.id.banner_view_pager
                ).refreshData(it.banners)
                requireView().findViewById<BannerViewPager<CommonService>>(
                    R.id.banner_view_pager
                ).show()
            } else {
                requireView().findViewById<BannerViewPager<CommonService>>(
                    R.id.banner_view_pager
                ).hide()
            }
            mAdapter.appendData(it.getWrapData())
            // Runs after the append so the empty view reflects the rows just added.
            checkShowEmptyView()
        }

        // Maps view-model states onto the layout's spinners: the false argument marks the refresh
        // or load as failed, NO_MORE_DATA disables further load-more, and any other state is
        // ignored.
        mViewModel.refreshState.observe(this) {
            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            when (it) {
                BaseViewModel.RefreshState.REFRESH_SUCCESS ->
                    refreshLayout.finishRefresh()
                BaseViewModel.RefreshState.REFRESH_FAILED ->
                    refreshLayout.finishRefresh(false)
                BaseViewModel.RefreshState.NO_MORE_DATA ->
                    refreshLayout.setNoMoreData(true)
                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS ->
                    refreshLayout.finishLoadMore()
                BaseViewModel.RefreshState.LOAD_MORE_FAILED ->
                    refreshLayout.finishLoadMore(false)
                else -> {}
            }
        }

        // autoRefresh fires the refresh listener below, so account changes reload the feed from
        // the first page.
        LiveEventBus.get(UserInfoChangedEvent::class.java)
            .observe(this) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
            }

        LiveEventBus.get(UserLoginEvent::class.java)
            .observe(this) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
            }

        LiveEventBus.get(UserLogoutEvent::class.java)
            .observe(this) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
            }
    }

    override fun initView() {
        initBanners()

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        // The page index is reset before loading, so the response for this request is handled as
        // page 1 in bindData and clears the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            mAdapter.resetPageIndex()
            mViewModel.loadPage(mAdapter.pageIndex)
        }

        // Load-more asks for whatever page index the adapter currently holds.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            mViewModel.loadPage(mAdapter.pageIndex)
        }

        mAdapter.setOnItemClickListener(ActionItemClickListener(this))

        checkShowEmptyView()

        // The first load goes through autoRefresh, so it takes the same reset-and-load path as a
        // manual pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun onBannerClicked(banner: CommonService) {
        // If the fragment is no longer attached to an activity, the click is ignored.
        activity?.let {
            YuanBaoRouter.openUrl(it, banner.target)
        }
    }

    /**
     * The empty view is visible only when the adapter has zero items.
     */
    private fun checkShowEmptyView() {
        requireView().findViewById<View>(R.id.empty_view).visibility =
            if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    // Shown at most once a day and three times in total, only to logged-in users with open_circle == 0
    private fun checkShowSharePermissionDialog() {
        // Both reads default to zero, so before the first show DateUtils.isToday(0L) is false and
        // the count is 0.
        val lastShowTime = BaseApplication.instance.get(
            PREF_LAST_PERMISSION_DIALOG_SHOW_TIME,
            0L
        )

        val showTimes = BaseApplication.instance.get(
            PREF_PERMISSION_DIALOG_SHOW_TIMES,
            0
        )

        // showTimes <= 2 lets the dialog through at counts 0, 1 and 2, and the third show raises
        // the count to 3, which blocks it for good.
        if (!DateUtils.isToday(lastShowTime) && showTimes <= 2 && AccountRepository.isLoggedIn()) {
            val userInfo = AccountRepository.getUserInfo()
            if (userInfo != null && userInfo.open_circle == 0) {
                showSharePermissionDialog()

                // The preferences are written only when the dialog is actually shown. A logged-out
                // user, or one with open_circle other than 0, does not use up a day or a count.
                BaseApplication.instance.put(
                    PREF_LAST_PERMISSION_DIALOG_SHOW_TIME,
                    System.currentTimeMillis()
                )
                BaseApplication.instance.put(
                    PREF_PERMISSION_DIALOG_SHOW_TIMES,
                    showTimes + 1
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; the once-a-day and three-times limits come only from the stored
        // preferences.
        checkShowSharePermissionDialog()
    }


    private fun initBanners() {
        val bannerViewPager = requireView()
            .findViewById<BannerViewPager<CommonService>>(R.id.banner_view_pager)
        bannerViewPager.disallowParentInterceptDownEvent(true)
        bannerViewPager.adapter = HomeTopBannerAdapter()
        // Ties the pager to this fragment's lifecycle.
        bannerViewPager.setLifecycleRegistry(lifecycle)
        bannerViewPager.setIndicatorHeight(bannerViewPager.dp(2))
        bannerViewPager.setIndicatorSliderWidth(bannerViewPager.dp(15))
        bannerViewPager.setOnPageClickListener { _, position ->
            val commonService = bannerViewPager.data[position]
            YuanBaoRouter.openUrl(bannerViewPager.context, commonService.target)
        }
        // create() builds the pager from the settings above, so it is called last.
        bannerViewPager.create()
    }

    private fun showSharePermissionDialog() {
        val actionPermissionDialog = ActionPermissionDialog()
        // The callback receives both the fragment and the dialog instance it serves.
        actionPermissionDialog.mCallBack = PermissionDialogCallback(this, actionPermissionDialog)
        actionPermissionDialog.show(childFragmentManager, "ActionPermissionDialog")
    }
}
