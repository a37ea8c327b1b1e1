/*
 * Shows the message list with pull to refresh and load more. Each gesture asks MessageViewModel
 * for the page at the adapter's pageIndex. Each page that arrives is appended by the adapter,
 * which then moves pageIndex on. The view model's refresh states end the layout's refresh or load
 * more. The observers are registered before the first refresh starts, so they receive its result.
 */
package cn.briletia.gumpert.main.ui.account.message

import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.common.base.BaseViewModel.RefreshState
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.BaseAppActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 消息中心: the user's messages, page by page.
 */
class MessageActivity : BaseAppActivity() {

    private val viewModel by viewModels<MessageViewModel>()
    private val mAdapter = MessageAdapter()
    private lateinit var refreshLayout: SmartRefreshLayout

    override fun getLayoutId() = R.layout.activity_message

    override fun getPageName() = "消息中心"

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getPageName()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MessageActivity)
            adapter = mAdapter
        }
        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener {
            // Refresh starts over: pageIndex goes back to 1, so the observer below clears the old
            // rows when page 1 arrives.
            mAdapter.resetPageIndex()
            viewModel.loadMessagePage(mAdapter.pageIndex)
        }
        // Load more asks for pageIndex as the last append left it: after pages 1 and 2 have
        // arrived it is 3. A failed load does not move it, so the next attempt asks for the same
        // page.
        refreshLayout.setOnLoadMoreListener { viewModel.loadMessagePage(mAdapter.pageIndex) }
    }

    override fun bindData() {
        viewModel.messagesLive.observe(this, Observer {
            if (mAdapter.pageIndex == 1) mAdapter.clearData()
            mAdapter.appendData(it)
        })
        viewModel.refreshState.observe(this, Observer {
            when (it) {
                RefreshState.REFRESH_SUCCESS -> refreshLayout.finishRefresh()
                RefreshState.REFRESH_FAILED -> refreshLayout.finishRefresh(false)
                RefreshState.LOAD_MORE_SUCCESS -> refreshLayout.finishLoadMore()
                RefreshState.LOAD_MORE_FAILED -> refreshLayout.finishLoadMore(false)
                RefreshState.NO_MORE_DATA -> refreshLayout.finishLoadMoreWithNoMoreData()
                else -> {}
            }
        })
        // autoRefresh runs the refresh listener above, which loads page 1.
        refreshLayout.autoRefresh()
    }
}
