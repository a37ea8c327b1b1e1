/*
 * Shows the privilege tab: a hot-service list, a banner carousel, a category nav list and a
 * grouped privilege list, all filled from the view model's pageConfig. initView wires the
 * adapters, the group title decoration, the banner sizing and the nav-to-content syncing. bindData
 * then observes pageConfig and uiState and calls autoRefresh, whose listener asks the view model
 * for data. Login, logout, user-info and selected-city events all reload through the same
 * autoRefresh path. Privilege taps go through checkPrivilegeJump, which chooses between the login
 * screen, a buy-card dialog and the privilege's target URL.
 */
package cn.briletia.gumpert.main.ui.privilege

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.consts.Flavors
import cn.briletia.gumpert.main.events.UserInfoChangedEvent
import cn.briletia.gumpert.main.events.UserLoginEvent
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.model.beans.Privilege
import cn.briletia.gumpert.main.model.beans.PrivilegeService
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeBannerAdapter
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeGroupTitleDecoration
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeGroupsAdapter
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeNavAdapter
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeServiceAdapter
import cn.briletia.gumpert.main.ui.privilege.dialog.PrivilegeCardRemindDialog
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zhpan.bannerview.BannerViewPager
import app.base.BuildConfig
import app.client.core.common.util.DimenUtils
import app.lib.core.common.util.view.DensityUtils
import app.shared.core.main.ui.privilege.NavToContentListener
import app.shared.core.main.ui.privilege.ServiceClickListener
import user.account.AccountRepository
import kotlinx.android.synthetic.main.fragment_privilege_tab.*

class PrivilegeTabFragment : BaseAppFragment(), PrivilegeGroupsAdapter.OnPrivilegeClickListener,
    PrivilegeBannerAdapter.OnPrivilegeServiceClickListener {

    // Scoped to this fragment through the viewModels delegate, so it lives as long as the fragment
    // does.
    private val mViewModel by viewModels<PrivilegeTabViewModel>()
    private val mNavAdapter: PrivilegeNavAdapter =
        PrivilegeNavAdapter()
    // Passing this as the click listener routes group item taps back to onPrivilegeClick.
    private val mGroupAdapter: PrivilegeGroupsAdapter =
        PrivilegeGroupsAdapter(this)
    private val mServiceAdapter: PrivilegeServiceAdapter =
        PrivilegeServiceAdapter()
    // Banner taps come back to onBannerClick.
    private val mBannerAdapter = PrivilegeBannerAdapter(this)
    // Assigned only in initViewPager; the pageConfig observer in bindData uses it, so any access
    // before initViewPager throws UninitializedPropertyAccessException.
    private lateinit var mBannerViewPager: BannerViewPager<PrivilegeService>

    override fun getPageName() = "权益页"

    override fun getLayoutId() = R.layout.fragment_privilege_tab

    override fun initView() {
        val appNameView = requireView().findViewById<ImageView>(R.id.iv_app_name)
        resizeAppName(appNameView)
        rv_privilege_tab_services.adapter = mServiceAdapter
        nav_recycler_view.adapter = mNavAdapter
        group_recycler_view.adapter = mGroupAdapter
        context?.let {
            val groupTitleDecoration =
                PrivilegeGroupTitleDecoration(it).apply {
                    // Maps an adapter position to its group's name for the title decoration; an
                    // empty string is used when getItem returns null.
                    setGroupNameProvider { i ->
                        mGroupAdapter.getItem(i)?.name ?: ""
                    }
                }
            group_recycler_view.addItemDecoration(groupTitleDecoration)
        }
        initViewPager()
        bindNavToContent()
        refresh_layout.setOnRefreshListener {
            mViewModel.refreshData()
        }
        mServiceAdapter.setOnItemClickListener(ServiceClickListener(this))
    }

    private fun initViewPager() {
        mBannerViewPager = requireView().findViewById(R.id.bvp_privilege_tab_banner)
        val lp = mBannerViewPager.layoutParams
        // Banner height follows a 640:100 ratio of the screen width minus a 15dp margin
        val parentWidth = DensityUtils.getScreenWidth(BaseApplication.CONTEXT) - DensityUtils.dp2px(
            BaseApplication.CONTEXT, 15
        )
        // Worked example: a 1080 px wide screen at density 3 gives 1080 - 45 = 1035, and 1035 *
        // 100 / 640 = 161.7, which toInt truncates to 161 px.
        val h = parentWidth * 100.0f / 640
        lp.height = h.toInt()
        mBannerViewPager.layoutParams = lp
        mBannerViewPager.setCanLoop(true)
        mBannerViewPager.setAutoPlay(true)
        mBannerViewPager.setIndicatorVisibility(View.GONE)
        mBannerViewPager.setAdapter(mBannerAdapter)
        // create() comes last so the loop, autoplay, indicator and adapter settings are in place
        // before the pager is built.
        mBannerViewPager.create()
    }

    private fun bindNavToContent() {
        val layoutManager =
            group_recycler_view.layoutManager as LinearLayoutManager
        mNavAdapter.setOnItemClickListener(NavToContentListener(this, layoutManager))
        group_recycler_view
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The nav and group adapters both receive the same categories list, so the
                    // first visible group index is also the matching nav index.
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()
                    // findFirstVisibleItemPosition returns NO_POSITION when nothing is laid out,
                    // for example when the list is empty, so the nav is left unchanged.
                    if (firstPosition == RecyclerView.NO_POSITION) {
                        return
                    }
                    nav_recycler_view.smoothScrollToPosition(firstPosition)
                    mNavAdapter.setSelectedPosition(firstPosition)
                }
            })
    }


    override fun bindData() {
        initEventListener()
        mViewModel.pageConfig.observe(this, Observer {
            mServiceAdapter.replaceData(it.hot_privileges)
            mNavAdapter.replaceData(it.categories)
            mGroupAdapter.replaceData(it.categories)
            // With an empty banner list the pager is only hidden; its previous pages are kept, not
            // cleared.
            if (it.banners.isNotEmpty()) {
                mBannerViewPager.refreshData(it.banners)
                mBannerViewPager.setVisibility(View.VISIBLE)
            } else {
                mBannerViewPager.setVisibility(View.GONE)
            }
        })
        mViewModel.uiState.observe(this, Observer {
            when (it) {
                // finishRefresh(false) ends the spinner as failed; any other state leaves the
                // refresh running until success or error arrives.
                BaseViewModel.UiState.IS_SUCCESS -> refresh_layout.finishRefresh()
                BaseViewModel.UiState.IS_ERROR -> refresh_layout.finishRefresh(false)
                else -> {
                }
            }
        })
        // Starts the refresh animation and fires the listener set in initView, which makes the
        // first refreshData call.
        refresh_layout.autoRefresh()
        lifecycleScope.launchWhenResumed {

        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onPrivilegeClick(privilege: Privilege, groupName: String, position: Int) {
        // Only the privilege is used here; the group name and position are ignored.
        checkPrivilegeJump(privilege)
    }

    override fun onBannerClick(
        service: PrivilegeService,
        position: Int
    ) {
        activity?.let {
            // If the fragment is no longer attached, activity is null and the tap is dropped.
            YuanBaoRouter.openUrl(it, service.target)
        }
    }

    fun checkPrivilegeJump(privilege: Privilege) {
        if (!AccountRepository.isLoggedIn()) {
            activity?.let {
                startActivity(Intent(it, LoginActivity::class.java))
            }
        } else {
            // When getUserInfo returns null, userType is null, which is not 2, so the buy-card
            // dialog is shown.
            val userType = AccountRepository.getUserInfo()?.user_type
            // Only users of type 2 may open a privilege directly
            if (userType != 2) {
                showNeedBuyCardDialog()
            } else {
                activity?.let {
                    YuanBaoRouter.openUrl(it, privilege.target)
                }
            }
        }
    }

    private fun initEventListener() {
        // All four events reload the page the same way, through autoRefresh and then refreshData,
        // so the content reflects the current account and city.
        LiveEventBus.get(UserLoginEvent::class.java)
            .observe(this, Observer {
                refresh_layout.autoRefresh()
            })
        LiveEventBus.get(UserLogoutEvent::class.java)
            .observe(this, Observer {
                refresh_layout.autoRefresh()
            })
        LiveEventBus.get(UserInfoChangedEvent::class.java)
            .observe(this, Observer {
                refresh_layout.autoRefresh()
            })
        LiveEventBus.get(SelectedCityChangedEvent::class.java)
            .observe(this, Observer {
                refresh_layout.autoRefresh()
            })
    }

    private fun resizeAppName(view: View) {
        val lp = view.layoutParams
        when {
            // Sizes by flavor: BLACKLORD uses 100x22 dp, DUODUO 135x40 dp and all others 100x40
            // dp.
            BuildConfig.FLAVOR == Flavors.BLACKLORD.value -> {
                lp.height = DimenUtils.dp2px(BaseApplication.CONTEXT, 22.0f)
                lp.width = DimenUtils.dp2px(BaseApplication.CONTEXT, 100.0f)
            }
            BuildConfig.FLAVOR == Flavors.DUODUO.value -> {
                lp.height = DimenUtils.dp2px(BaseApplication.CONTEXT, 40.0f)
                lp.width = DimenUtils.dp2px(BaseApplication.CONTEXT, 135.0f)
            }
            else -> {
                lp.height = DimenUtils.dp2px(BaseApplication.CONTEXT, 40.0f)
                lp.width = DimenUtils.dp2px(BaseApplication.CONTEXT, 100.0f)
            }
        }
    }

    private fun showNeedBuyCardDialog() {
        val dialog = PrivilegeCardRemindDialog()
        // Showing it on childFragmentManager ties the dialog to this fragment; the tag names it
        // within that manager.
        dialog.show(childFragmentManager, "privilege_dialog")
    }

}
