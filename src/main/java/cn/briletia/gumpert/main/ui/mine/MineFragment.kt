/*
 * Builds the personal-center page: an account header, entries for wallet, messages, orders and
 * settings, two server-configured image banners, an auto-playing ad pager, and a paged list of
 * recommended goods mixed with ads. User actions, pull-to-refresh and load-more call
 * MineViewModel, and the LiveData observers set up in bindData write the results back into the
 * views. The header is redrawn by switchAccountState from AccountRepository at start, on login,
 * logout and user-info events, and whenever a page config carries user info. The banner observer
 * uses mBannerViewPager, so initViewPager must have run before banner data arrives.
 */
package cn.briletia.gumpert.main.ui.mine

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.UserInfoChangedEvent
import cn.briletia.gumpert.main.events.UserLoginEvent
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.model.beans.CommonService
import cn.briletia.gumpert.main.model.beans.MinePageConfig
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.account.message.MessageActivity
import cn.briletia.gumpert.main.ui.account.setting.SettingsActivity
import cn.briletia.gumpert.main.ui.mine.adapter.MineBannerViewAdapter
import cn.briletia.gumpert.main.ui.mine.adapter.ShowcaseAdapter
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.fragment_mine.*
import lib.app.core.ads.feed.convert.GoodsDataAdapter
import app.common.utils.AppLog
import app.core.lib.ui.ext.view.hide
import app.core.lib.ui.ext.view.show
import app.lib.core.common.util.view.image.ImageLoader
import user.account.AccountRepository
import app.config.url.Urls
import app.mine.recommend.RecommendGoodClickListener

/**
 * 个人中心
 */
class MineFragment : BaseAppFragment() {

    /**
     * Set only in initViewPager; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBannerViewPager: BannerViewPager<ObviTroAd>

    private val mMineViewModel by viewModels<MineViewModel>()

    /**
     * Holds the page index that refresh resets and that load-more sends with each goods request.
     */
    private val mShowcaseAdapter = ShowcaseAdapter()
    /**
     * Turns goods lists and ad objects into items the showcase adapter can show.
     */
    private val mGoodsDataAdapter = GoodsDataAdapter<RecommendGood>()

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView() {
        initViewPager()

        initShowCaseRecyclerView()

        // Draws the header once before any config arrives; if the config LiveData has no value
        // yet, the card description stays as it is.
        switchAccountState()

        // The wallet needs a logged-in account; otherwise the tap opens the login screen.
        wallet_container.setOnClickListener {
            if (AccountRepository.isLoggedIn()) {
                activity?.let { startActivity(Intent(it, WalletActivity::class.java)) }
            } else {
                activity?.let { startActivity(Intent(it, LoginActivity::class.java)) }
            }
        }

        //消息中心入口
        message_container.setOnClickListener {
            activity?.let { startActivity(Intent(it, MessageActivity::class.java)) }
            // Clears the unread count on screen only; the next config with unread_msg above zero
            // shows it again.
            tv_message_count.text = ""
        }

        //查看全部订单入口
        order_container.setOnClickListener {
            activity?.apply {
                if (AccountRepository.isLoggedIn()) {
                    YuanBaoRouter.openUrl(this, Urls.getMyOrderUrl())
                } else {
                    // Inside apply, this is the activity, so startActivity is qualified with the
                    // fragment and the activity is read again from the fragment.
                    activity?.let { this@MineFragment.startActivity(Intent(it, LoginActivity::class.java)) }
                }

            }
        }

        //应用的设置
        settings_container.setOnClickListener {

            activity?.let {
                startActivity(Intent(it, SettingsActivity::class.java))
            }
        }

        iv_bind_weixin.setOnClickListener {
            activity?.let { mMineViewModel.startWeiXinLogin(it, this) }
        }

        tv_login.setOnClickListener {
            activity?.let { startActivity(Intent(it, LoginActivity::class.java)) }
        }

        // Reloads the config and ad banner too, then resets the page index before asking for
        // goods, so the goods observer sees page 1 and replaces the old list.
        refresh_layout.setOnRefreshListener {
            //刷新也要刷新个人数据
            mMineViewModel.refreshMinePageConfig()
            mMineViewModel.loadMineBannerData()

            AppLog.log("refresh_layout", "onRefresh")
            mShowcaseAdapter.resetPageIndex()
            mMineViewModel.loadRecommendGoods(mShowcaseAdapter.pageIndex)
        }

        refresh_layout.setOnLoadMoreListener {
            AppLog.log("refresh_layout", "onLoadMore")
            // Asks for goods with whatever page index the adapter holds at that moment.
            mMineViewModel.loadRecommendGoods(mShowcaseAdapter.pageIndex)
        }

        // The listener is built with this fragment; onRecommendGoodClick below handles the opened
        // item.
        mShowcaseAdapter.setOnItemClickListener(RecommendGoodClickListener(this))

    }

    private fun initShowCaseRecyclerView() {
        showcase_recycler_view.layoutManager = LinearLayoutManager(context)
        showcase_recycler_view.adapter = mShowcaseAdapter
    }

    private fun initViewPager() {
        // The view is cast to the typed pager so the banner data can be passed as ObviTroAd.
        mBannerViewPager = banner_view_pager as BannerViewPager<ObviTroAd>
        // The pager loops and auto-plays, and create() is called last, after the options and
        // adapter are set.
        mBannerViewPager.setCanLoop(true)
        mBannerViewPager.setAutoPlay(true)
        mBannerViewPager.setIndicatorStyle(4)
        mBannerViewPager.setIndicatorMargin(0, 0, 0, 2)
        mBannerViewPager.adapter = MineBannerViewAdapter()
        mBannerViewPager.create()
    }

    override fun getLayoutId() = R.layout.fragment_mine

    private fun initEventListener() {
        //登陆成功后刷新我的页面
        LiveEventBus.get(UserLoginEvent::class.java)
            .observe(this, Observer {
                mMineViewModel.refreshMinePageConfig()
                switchAccountState()
            })
        LiveEventBus.get(UserLogoutEvent::class.java)
            .observe(this, Observer {
                //退出登陆后刷新我的页面
                mMineViewModel.refreshMinePageConfig()
                switchAccountState()
            })
        LiveEventBus.get(UserInfoChangedEvent::class.java)
            .observe(this, Observer {
                switchAccountState()
            })
    }


    override fun bindData() {

        initEventListener()

        lifecycleScope.launchWhenResumed { }
        //看我的页面配置有没有修改
        mMineViewModel.minePageConfigLive.observe(this, Observer { fillMinePageConfigData(it) })
        //这是接口返回的广告
        mMineViewModel.bannerGroupLive.observe(this, Observer { bannerGroup ->
            if (bannerGroup.isNotEmpty()) {
                banner_view_pager.visibility = View.VISIBLE
                mBannerViewPager.refreshData(bannerGroup)
            } else {
                banner_view_pager.visibility = View.GONE
            }

        })
        //这是好物推荐
        mMineViewModel.recommendGoodsLive.observe(this, Observer { goods ->
            if(mShowcaseAdapter.pageIndex==1){
                mShowcaseAdapter.clearData()
            }
            val goodsItems = mGoodsDataAdapter.convertList(goods)
            mShowcaseAdapter.appendData(goodsItems)
            //顺带着把广告也请求了
            mMineViewModel.loadGoodsPageAd()

            // Uses the total item count, so an empty first page hides the recommendation bar.
            if (mShowcaseAdapter.itemCount > 0) {
                goods_recommend_bar.show()
            } else {
                goods_recommend_bar.hide()
            }
        })

        //页面的广告
        mMineViewModel.pageAdLive.observe(this, Observer { ad ->
            val adItems = mGoodsDataAdapter.convertAd(ad)
            // Ads are added to the current list without clearing it.
            mShowcaseAdapter.addItems(adItems)
        })

        //好物列表数据接口返回
        mMineViewModel.refreshState.observe(this, Observer {
            // Ends the refresh or load-more indicator with success or failure; NO_MORE_DATA marks
            // the list as finished, and any other state is ignored.
            when (it) {
                BaseViewModel.RefreshState.REFRESH_FAILED -> {
                    refresh_layout.finishRefresh(false)
                }
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> {
                    refresh_layout.finishRefresh(true)
                }
                BaseViewModel.RefreshState.LOAD_MORE_FAILED -> {
                    refresh_layout.finishLoadMore(false)
                }
                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> {
                    refresh_layout.finishLoadMore(true)
                }
                BaseViewModel.RefreshState.NO_MORE_DATA -> {
                    refresh_layout.setNoMoreData(true)
                }
                else -> {

                }
            }
        })

        // Starts a refresh through the refresh listener, so the first config, banner and goods
        // loads take the same path as pull-to-refresh.
        refresh_layout.autoRefresh()
    }

    fun onRecommendGoodClick(item: RecommendGood, activity: FragmentActivity, position: Int) {
        // Opens the target of the tapped item through the app router.
        YuanBaoRouter.openUrl(activity, item.target)
    }

    /**
     * 根据用户登录状态改变我的页面的显示
     */
    private fun switchAccountState() {
        // Needs both the login flag and stored user info; logged in with no stored info still
        // shows the logged-out header.
        val userInfo = AccountRepository.getUserInfo()
        /**
         * 根据后台下发的配置来实时更新相关信息
         **/
        val minePageConfig = mMineViewModel.minePageConfigLive.value
        // The card text is updated from the latest config even when the logged-in branch then
        // hides it.
        minePageConfig?.let {
            tv_card_desc.text = minePageConfig.card_desc
        }

        //已登录且有用户信息时显示用户资料，头像为空时使用默认图
        if (AccountRepository.isLoggedIn() && userInfo != null) {
            tv_nickname.show()
            iv_bind_weixin.show()
            tv_login.hide()
            tv_card_desc.hide()
            // The placeholder image is passed twice, for the state while loading and for a failed
            // or empty head image.
            ImageLoader.load(
                iv_head_image,
                userInfo.head_img,
                R.drawable.ic_user_head_placeholder,
                R.drawable.ic_user_head_placeholder
            )
            tv_nickname.text = userInfo.nickname

            // A bind_wechat value of 1 hides the bind button and shows the phone number; any other
            // value shows the bind button and hides the phone.
            if (userInfo.bind_wechat == 1) {
                iv_bind_weixin.hide()
                tv_phone_num.show()
                tv_phone_num.text = userInfo.phone
            } else {
                iv_bind_weixin.show()
                tv_phone_num.hide()
            }

        } else {
            // Logged-out view: shows the login entry and card text and hides every user field.
            tv_login.show()
            tv_card_desc.show()
            tv_phone_num.hide()
            tv_nickname.hide()
            iv_bind_weixin.hide()
        }
    }


    /**
     * 根据后台下发的数据动态控制组件的显示、点击事件等等
     */
    private fun fillMinePageConfigData(minePageConfig: MinePageConfig) {
        val userInfo = minePageConfig.user_info
        userInfo?.let {

            // Saved before switchAccountState, because that method reads user info back from the
            // repository rather than from this config.
            AccountRepository.saveUserInfo(userInfo)
            //账号状态需要实时更新
            switchAccountState()
        }

        val unreadMsgCount = minePageConfig.unread_msg
        if (unreadMsgCount > 0) {
            // For example, unread_msg 3 shows "(3)"; zero or a negative count shows nothing.
            tv_message_count.text = "($unreadMsgCount)"
        } else {
            tv_message_count.text = ""
        }

        val operateBanner = minePageConfig.operate_banner
        val operateBanner2 = minePageConfig.operate_banner2

        // Each operate banner is shown only when the config has it; a missing one is hidden, so a
        // banner removed on the server disappears on the next refresh.
        if (operateBanner != null) {
            fillBanner1(operateBanner)
        } else {
            iv_banner_1.visibility = View.GONE
        }

        if (operateBanner2 != null) {
            fillBanner2(operateBanner2)
        } else {
            iv_banner_2.visibility = View.GONE
        }
    }

    private fun fillBanner1(operateBanner: CommonService) {
        ImageLoader.load(
            iv_banner_1,
            operateBanner.icon
        )
        // Made visible again here because an earlier config without this banner may have hidden
        // it.
        iv_banner_1.visibility = View.VISIBLE
        //下发的配置的落地页需要自己解析并跳转页面
        iv_banner_1.setOnClickListener {
            activity?.let {
                YuanBaoRouter.openUrl(it, operateBanner.target)
            }
        }
    }


    private fun fillBanner2(operateBanner2: CommonService) {
        ImageLoader.load(
            iv_banner_2,
            operateBanner2.icon
        )
        // Made visible again because a previous config without the second banner may have set it
        // to GONE.
        iv_banner_2.visibility = View.VISIBLE
        //下发的配置的落地页需要自己解析并跳转页面
        iv_banner_2.setOnClickListener {
            activity?.let {
                YuanBaoRouter.openUrl(it, operateBanner2.target)
            }
        }
    }

    override fun getPageName(): String {
        // Returns the fixed Chinese page name for the personal center.
        return "个人中心页"
    }
}
