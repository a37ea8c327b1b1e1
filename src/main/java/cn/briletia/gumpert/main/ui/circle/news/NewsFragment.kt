/*
 * Shows the news tab: a pull-to-refresh, load-more article list with a top banner carousel, a
 * weather card, a trending text and a time-based greeting. initView wires the list and refresh
 * callbacks, then starts an automatic refresh. bindData observes the view model, so each article
 * page result clears the adapter on page 1, appends rows, fills the header widgets and asks for
 * one ad. That ad comes back through a separate observer and the adapter splices it in. Refresh
 * states close the refresh layout's spinners, and login, logout and user-info events trigger a new
 * refresh.
 */
package cn.briletia.gumpert.main.ui.circle.news

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.lib.core.common.util.view.DensityUtils
import app.core.lib.ui.ext.view.show
import app.circle.news.ArticleItemClickListener
import app.circle.news.wrap.CircleArticleWrapperFactory
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.UserInfoChangedEvent
import cn.briletia.gumpert.main.events.UserLoginEvent
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.ui.circle.HomeTopBannerAdapter
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_news.*
import java.util.Calendar

class NewsFragment : BaseAppFragment() {

    private val mViewModel: NewsViewModel by viewModels()
    private val mAdapter: NewsAdapter = NewsAdapter()

    override fun bindData() {
        mViewModel.articles.observe(this) { result ->

            LogUtils.d(result)

            // Page 1 means a refresh, so old rows are dropped and the adapter's ad position is
            // reset before appending.
            if (mAdapter.pageIndex == 1) {
                mAdapter.clearData()
            }

            mAdapter.appendData(result.getWrapData())
            // One ad is requested per page; the result arrives through the ad observer below and
            // is only inserted if the adapter's target index is within the list.
            mViewModel.requestNewsPageAd()

            if (result.banners.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the banner's space in the header.
                banner_view_pager.visibility = View.INVISIBLE
            } else {
                banner_view_pager.refreshData(result.banners)
                banner_view_pager.show()
            }

            // Null weather leaves these texts empty; a temp of 21 shows as 21 followed by a degree
            // sign.
            tv_temp.text = result.weather?.let { it.temp.toString() + '\u00B0' }
            tv_card_desc.text = result.weather?.text
            tv_temp_dif.text = result.weather?.let { "${it.low}/${it.high}" }

            tv_hot_text.text = result.hot?.text
            tv_hot_text.setOnClickListener {
                // The click opens the hot target only when its text is non-empty.
                if (!result.hot?.text.isNullOrEmpty()) {
                    context?.let { context ->
                        YuanBaoRouter.openUrl(context, result.hot?.target!!)
                    }
                }
            }

            checkShowEmptyView()
        }

        mViewModel.ad.observe(this) { ad ->
            mAdapter.addAd(CircleArticleWrapperFactory.INSTANCE.wrapAd(ad))
        }

        // Computed once per bind, so the greeting does not change while the page stays open.
        tv_greetings.text = getStrOfTime()

        mViewModel.refreshState.observe(this) { event ->
            when (event) {
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> refresh_layout.finishRefresh()
                BaseViewModel.RefreshState.REFRESH_FAILED -> refresh_layout.finishRefresh(false)
                BaseViewModel.RefreshState.NO_MORE_DATA -> refresh_layout.setNoMoreData(true)
                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> refresh_layout.finishLoadMore()
                BaseViewModel.RefreshState.LOAD_MORE_FAILED -> refresh_layout.finishLoadMore(false)
                else -> {}
            }
        }

        // Each of these account events reruns the refresh listener set in initView, reloading from
        // the first page.
        LiveEventBus.get(UserInfoChangedEvent::class.java)
            .observe(this) {
                refresh_layout.autoRefresh()
            }

        LiveEventBus.get(UserLoginEvent::class.java)
            .observe(this) {
                refresh_layout.autoRefresh()
            }

        LiveEventBus.get(UserLogoutEvent::class.java)
            .observe(this) {
                refresh_layout.autoRefresh()
            }
    }

    private fun checkShowEmptyView() {
        empty_view.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int = R.layout.fragment_news

    private fun initBanners() {
        banner_view_pager.apply {
            disallowParentInterceptDownEvent(true)
            adapter = HomeTopBannerAdapter()
            setLifecycleRegistry(lifecycle)
            setIndicatorHeight(DensityUtils.dp2px(context, 2))
            setIndicatorSliderWidth(DensityUtils.dp2px(context, 15))
            setOnPageClickListener { clickedView, position ->
                val banner = data[position]
                YuanBaoRouter.openUrl(context, banner.target)
            }
            create()
        }
    }

    fun getStrOfTime(): String {
        // The four ranges cover hours 0 to 23, so one greeting is always chosen; 15:30 gives the
        // 14..18 one.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        var str = ""
        when (hour) {
            in 0..9 -> {
                str = "早上好！"
            }
            in 10..13 -> {
                str = "中午好！"
            }
            in 14..18 -> {
                str = "下午好！"
            }
            in 19..23 -> {
                str = "晚上好！"
            }
        }
        return str
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun initView() {
        initBanners()

        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mAdapter
        // Refresh resets the adapter's page index before loading, while load-more reuses whatever
        // index the adapter currently holds.
        refresh_layout.setOnRefreshListener {
            mAdapter.resetPageIndex()
            mViewModel.loadArticlePage(mAdapter.pageIndex)
        }

        refresh_layout.setOnLoadMoreListener {
            mViewModel.loadArticlePage(mAdapter.pageIndex)
        }

        mAdapter.setOnItemClickListener(ArticleItemClickListener(this))

        // Fires the refresh listener above for the first load.
        refresh_layout.autoRefresh()
    }

    override fun getPageName(): String = "资讯页"

    override fun needImmersionBar(): Boolean {
        return false
    }
}
