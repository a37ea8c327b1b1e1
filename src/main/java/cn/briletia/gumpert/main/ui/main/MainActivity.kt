/*
 * Hosts the main tabbed screen and turns clipboard contents into search, token or event-ad
 * dialogs. Tabs come from UserAccount and are shown again when an AppConfigReadyEvent arrives; an
 * empty list reveals the error container. Each resume reads and clears the clipboard, then routes
 * the decoded result by type to a view-model request or straight to a search dialog. View-model
 * LiveData results come back through the observers registered in bindData. Every dialog goes
 * through MainPageDialogQueue, whose callback returns true only when the activity was resumed and
 * the dialog was shown.
 */
package cn.briletia.gumpert.main.ui.main

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.AppConfigReadyEvent
import cn.briletia.gumpert.main.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.model.beans.TokenInfo
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.home.HomeFragment
import cn.briletia.gumpert.main.ui.main.adapter.MainPageTabAdapter
import cn.briletia.gumpert.main.ui.main.dialog.EventDialog
import cn.briletia.gumpert.main.ui.main.dialog.MainPageDialogQueue
import cn.briletia.gumpert.main.utils.ClipBoardUtil
import cn.briletia.gumpert.main.widget.SearchDialog
import cn.briletia.gumpert.main.widget.TokenDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import cn.briletia.gumpert.common.coroutine.AppScope
import app.common.utils.AppLog
import app.core.sdk.common.navigation.BackPressHelper
import app.config.url.ErrorCodes
import app.config.url.Urls
import app.main.callback.MainTabBinder
import app.main.callback.SearchDialogCallback
import app.main.callback.TokenDialogLoginCallback
import app.core.sdk.main.account.UserAccount
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseAppActivity() {

    /**
     * Set by the first back press and cleared by a coroutine 2000 ms later, so a second press
     * inside that window finishes the activity.
     */
    private var backPressedOnce = false

    private val tabAdapter = MainPageTabAdapter(this)

    companion object {
        // Intent extra keys read in onNewIntent: a tab to select, a URL to load, and a reload
        // flag.
        const val extraJumpToTab = "EXTRA_JUMP_TO_TAB"
        const val extraReloadUrl = "EXTRA_RELOAD_URL"
        const val extraNeedReload = "EXTRA_NEED_RELOAD"
    }

    /**
     * Keeps the last decoded clipboard result so a GOODS_NOT_FOUND search error can fall back to a
     * keyword search with the same text.
     */
    private var pendingClipboard: ClipBoardUtil.TokenDecryptResult? = null

    private val viewModel: MainPageViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getPageName(): String {
        return "主页"
    }

    /**
     * Binds the account's tabs to the pager and tab layout; with no tabs, only the error container
     * is made visible.
     */
    private fun showTabs() {
        val tabs = UserAccount.tabs()
        if (tabs.isNotEmpty()) {
            tabAdapter.setTabs(tabs)
            view_pager.apply {
                MainTabBinder.bindTabs(tabs, this, tab_layout)
            }
            error_container.visibility = View.GONE
        } else {
            //tab为空

            showError()
        }
    }

    private fun showError() {
        error_container.visibility = View.VISIBLE
    }

    override fun bindData() {
        //显示首页tabs
        showTabs()

        viewModel.apply {
            getTokenInfoLive().observe(this@MainActivity, Observer { onTokenInfo(it) })
            getKeyWordSearchLive().observe(this@MainActivity, Observer { onApiResult(it) })
            getEventAdGroupLive().observe(this@MainActivity, Observer { onAdGroup(it) })
        }

        // Re-runs showTabs when the app config event arrives, so tabs appear even if they were
        // empty at first bind.
        LiveEventBus.get(AppConfigReadyEvent::class.java).observe(this@MainActivity, Observer { onAppConfigReady(it) })

        // launchWhenResumed suspends while the activity is not resumed, so the ad request runs one
        // second into a resumed state.
        lifecycleScope.launchWhenResumed {
            delay(1000)
            viewModel.requestEventAd()
        }
    }

    /**
     * Only reloads the account config; the tabs are redrawn through the AppConfigReadyEvent
     * observer.
     */
    private fun onRetryClick(view: View) {
        //刷新APP配置
        UserAccount.reload()
    }

    override fun initView() {
        // Swiping is disabled, so pages change only through setCurrentItem or the bound tab
        // layout; a limit of 5 keeps up to five pages on each side alive.
        view_pager.isUserInputEnabled = false
        view_pager.offscreenPageLimit = 5
        view_pager.adapter = tabAdapter

        tv_retry.setOnClickListener { v ->
            onRetryClick(v)
        }
    }

    private fun onTokenInfo(tokenInfo: TokenInfo) {
        showTokenDialog(tokenInfo)
    }

    private fun onApiResult(result: APIResult<KeyWordSearchResult>) {
        handleSearchResult(result)
    }

    private fun onAdGroup(adGroup: ObviTroAdGroup) {
        showEventAdDialog(adGroup)
    }

    private fun onAppConfigReady(event: AppConfigReadyEvent?) {
        showTabs()
    }

    override fun onBackPressed() {
        hideSoftInput()
        // BackPressHelper gets the press first; if it handles it, the double-press exit logic is
        // skipped.
        if (BackPressHelper.handleBackPressed(this)) {
            return
        }

        if (backPressedOnce) {
            finish()
        } else {
            backPressedOnce = true
            // The reset runs in AppScope rather than the activity's lifecycle scope.
            AppScope.launch {
                delay(2000)
                backPressedOnce = false
            }
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only a MainPageTabType extra is used; a tab not in the adapter gives a negative index
        // and is ignored.
        val obj = intent?.extras?.getSerializable(extraJumpToTab)
        if (obj is MainPageTabType) {
            val index = tabAdapter.positionOf(obj)
            if (index >= 0) {
                view_pager.setCurrentItem(index)
            }
        }
        // The home tab loads the link's page, or reloads its last one, when the page it opened returns.
        val pendingUrl = intent?.getStringExtra(extraReloadUrl).takeUnless { it.isNullOrEmpty() }
            ?: "reload".takeIf { intent?.getBooleanExtra(extraNeedReload, false) == true }
        if (pendingUrl != null) {
            // Every HomeFragment currently attached to the activity receives the same pending URL.
            supportFragmentManager.fragments.filterIsInstance<HomeFragment>().forEach { it.mWebSettingHelper.pendingUrl = pendingUrl }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, 500 ms after it; the clipboard is cleared once decoded so the same
        // text is not handled again on the next resume.
        lifecycleScope.launch {
            delay(500)
            val decryptResult = ClipBoardUtil.decryptClipboard(this@MainActivity)
            if (decryptResult != null) {
                ClipBoardUtil.clearClipboard(this@MainActivity)
                ClipBoardUtil.enabled = true
                //可以处理
                pendingClipboard = decryptResult
                when (decryptResult.type) {
                    ClipBoardUtil.TokenType.URL -> {
                        AppLog.log("HostWhiteList", UserAccount.hostWhiteList().toString())
                        // Picks the first whitelisted host that is a substring of the matched
                        // content; with none, the text goes straight to the keyword search dialog.
                        val whiteListedHost = UserAccount.hostWhiteList().find {
                            AppLog.log("HostWhiteList", "${decryptResult.matchedContent}  : $it")
                            decryptResult.matchedContent.contains(it)
                        }
                        if (whiteListedHost == null) {
                            handleClipboardText(decryptResult)
                        } else {
                            //白名单中
                            viewModel.requestSearchInfo(1, decryptResult.matchedContent)
                        }

                    }
                    ClipBoardUtil.TokenType.TAOBAO -> {
                        viewModel.requestSearchInfo(2, decryptResult.matchedContent)
                    }
                    ClipBoardUtil.TokenType.BRILETIA -> {
                        // The token info result comes back through getTokenInfoLive and opens the
                        // token dialog.
                        viewModel.requestTokenInfo(decryptResult.matchedContent)
                    }
                    ClipBoardUtil.TokenType.SEARCH -> {
                        handleClipboardText(decryptResult)
                    }
                }
            } else {
                ClipBoardUtil.enabled = false
            }
        }
    }

    private fun handleSearchResult(keyWordSearchResultAPIResult: APIResult<KeyWordSearchResult>) {
        when (keyWordSearchResultAPIResult) {
            is APIResult.Success -> {

                showSearchDialog(keyWordSearchResultAPIResult.data)
            }
            is APIResult.Error -> {
                // Only GOODS_NOT_FOUND falls back to a keyword search using pendingClipboard;
                // other errors and other results are ignored.
                if (keyWordSearchResultAPIResult.exception.status == ErrorCodes.GOODS_NOT_FOUND) {
                    //作为关键字搜索
                    handleClipboardText(pendingClipboard)
                }
            }
            else -> {

            }
        }
    }

    private fun handleClipboardText(result: ClipBoardUtil.TokenDecryptResult?) {
        // A null result does nothing.
        result?.let {
            if (UserAccount.isLogin()) {
                //已登录，不弹出搜索
                return
            }
            val searchInfo = KeyWordSearchResult()
            val goodInfo = RecommendGood()
            goodInfo.title = it.originContent
            searchInfo.goods_info = goodInfo
            // The clipboard text is URL-encoded as the search URL's keyword.
            searchInfo.link = Urls.getSearchUrl() + java.net.URLEncoder.encode(it.originContent, "UTF-8")
            showSearchDialog(searchInfo)
        }
    }

    /**
     * 显示搜索弹窗
     */
    private fun showSearchDialog(searchInfo: KeyWordSearchResult) {
        // Returns true after showing the dialog, or false without showing it when the activity is
        // not resumed.
        MainPageDialogQueue.enqueue(MainPageDialogQueue.DialogType.SEARCH) {
            return@enqueue if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                SearchDialog().apply {
                    setData(searchInfo, SearchDialogCallback(this))
                }.show(supportFragmentManager, "search_dialog")
                true
            } else {
                false
            }
        }
    }


    /**
     * 显示口令弹窗
     */
    private fun showTokenDialog(tokenInfo: TokenInfo) {
        // Token dialogs are queued under the EVENT type, the same type as event ads.
        MainPageDialogQueue.enqueue(MainPageDialogQueue.DialogType.EVENT) {
            return@enqueue if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                TokenDialog().apply {
                    setData(tokenInfo,
                        TokenDialogLoginCallback(
                            this@MainActivity,
                            this
                        )
                    )
                }.show(supportFragmentManager, "token_dialog")
                true
            } else {
                false
            }
        }
    }

    private fun showEventAdDialog(adGroup: ObviTroAdGroup) {
        // An empty ad group is dropped without being queued.
        if (adGroup.isEmpty()) {
            return
        }
        MainPageDialogQueue.enqueue(MainPageDialogQueue.DialogType.EVENT) {
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                val dialog = EventDialog(adGroup)
                dialog.show(supportFragmentManager, "EVENT_DIALOG")
                // The listener is attached after show; on dismiss it tells the queue that this
                // dialog has closed.
                dialog.setOnDismissListener {
                    MainPageDialogQueue.onDialogDismissed()
                }
            } else {
                return@enqueue false
            }
            return@enqueue true
        }

    }

}
