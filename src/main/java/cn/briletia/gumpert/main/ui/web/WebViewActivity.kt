/*
 * Hosts a web page inside a WebView driven by WebViewHelper. bindData loads the URL extra and
 * subscribes to event-bus events. Those events reload on login or logout, switch back-press
 * interception on or off, and set up sharing. initView sets full-screen mode and attaches the
 * helper with listeners for errors, titles, deep links and full-screen changes. Back presses first
 * go to the page script when interception is on, then walk web history, and two presses within 500
 * ms leave the activity. The fields url, needIntercept, lastBackPressTime and shareAction carry
 * state between these callbacks.
 */
package cn.briletia.gumpert.main.ui.web

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.UserLoginEvent
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.events.WebShareContentUpdateEvent
import cn.briletia.gumpert.main.events.WebViewBackInterceptEvent
import cn.briletia.gumpert.main.model.beans.WebShareContent
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import cn.briletia.gumpert.umeng.dialog.ShareDialog

import app.share.ShareHelper
import app.web.WebViewHelper

import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.WebView
import com.umeng.socialize.ShareAction

import app.core.lib.ui.ext.view.hide
import app.core.lib.ui.ext.view.show

/**
 * <p>WebView页.</p>
 *
 */
class WebViewActivity : BaseAppActivity() {

    /**
     * REQUEST_CODE is used when starting activities resolved from deep links.
     */
    companion object {
        const val REQUEST_CODE = 1002
        const val EXTRA_URL_KEY = "EXTRA_URL"
        const val EXTRA_TITLE_KEY = "EXTRA_TITLE"
        const val EXTRA_ORIGIN_URI_KEY = "EXTRA_ORIGIN_URI"
        const val EXTRA_NEED_ORIGIN_UA_KEY = "EXTRA_NEED_ORIGIN_UA"
        const val EXTRA_NEED_FULL_SCREEN_KEY = "EXTRA_NEED_FULL_SCREEN"
    }

    private val webHelper = WebViewHelper()
    override fun getLayoutId(): Int = R.layout.activity_webview

    /**
     * Set only by WebViewBackInterceptEvent; while true, every back press runs the page's
     * clickBackEvent script instead of navigating.
     */
    private var needIntercept = false
    /**
     * Starts at 0, so the first press is always outside the 500 ms window.
     */
    private var lastBackPressTime: Long = 0
    private var shareAction: ShareAction? = null
    /**
     * Kept so the retry button and the login and logout events reload the same address; it stays
     * empty when no URL extra is given.
     */
    private var url = ""
    override fun bindData() {
        // Without a URL extra nothing is loaded and the retry button gets no listener.
        intent.getStringExtra(EXTRA_URL_KEY)?.let {
            url = it
            webHelper.dispatchUrl(it)
            findViewById<TextView>(R.id.tv_retry).setOnClickListener {
                webHelper.dispatchUrl(url)
            }
        }

        intent.getStringExtra(EXTRA_TITLE_KEY)?.let {
            findViewById<TextView>(R.id.tv_title).text = it
        }

        // Login and logout both reload the current url after the session changes.
        LiveEventBus.get(UserLoginEvent::class.java)
            .observe(this@WebViewActivity, {
                webHelper.dispatchUrl(url)
            })

        LiveEventBus.get(UserLogoutEvent::class.java)
            .observe(this@WebViewActivity, {
                webHelper.dispatchUrl(url)
            })

        LiveEventBus.get(WebViewBackInterceptEvent::class.java)
            .observe(this@WebViewActivity, { event ->
                needIntercept = event.needIntercept
                // If needIntercept was just set true, this back press goes straight to the page
                // script.
                if (event.goBackNow) {
                    onBackPressed()
                }
            })

        LiveEventBus.get(WebShareContentUpdateEvent::class.java)
            .observe(this@WebViewActivity, { event ->
                setupShare(event.webShareContent, event.shareNow)
            })
    }

    override fun initView() {
        // The close button skips interception and history and finishes with RESULT_OK.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }

        applyFullScreen(intent.getBooleanExtra(EXTRA_NEED_FULL_SCREEN_KEY, false))
        initWebView()
    }

    override fun getPageName() = "Web页"
    override fun needImmersionBar() = false

    /**
     * Checks run in this order: interception, then the double-press exit, then history. Example: a
     * press at t=1000 goes back one page; a press at t=1300 is 300 ms later (under 500), so the
     * activity exits. An intercepted press does not update lastBackPressTime.
     */
    override fun onBackPressed() {
        if (interceptBackPressed()) return
        val current = System.currentTimeMillis()
        if (current - lastBackPressTime < 500) {
            super.onBackPressed()
            return
        }
        lastBackPressTime = current
        val webView = findViewById<WebView>(R.id.webview)
        if (webView.canGoBack()) {
            // Once the user has stepped back in history, the close button is shown as a direct way
            // out.
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            webView.goBack()
        } else {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    private fun initWebView() {
        val needOriginUA = intent.getBooleanExtra(EXTRA_NEED_ORIGIN_UA_KEY, false)
        webHelper.attach(
            this,
            this,
            findViewById<WebView>(R.id.webview),
            needOriginUA
        ) {
                // Finishing a page hides the error container, and an error shows it.
                setOnPageFinishedListener {
                    findViewById<View>(R.id.error_container).visibility = View.GONE
                }
                setOnErrorListener {
                    findViewById<View>(R.id.error_container).visibility = View.VISIBLE
                }
                setOnTitleListener { title ->
                    findViewById<TextView>(R.id.tv_title).text = title
                }
                // If YuanBaoRouter resolves no intent, the link is ignored.
                setOnDeepLinkListener { uri, _ ->
                    YuanBaoRouter.resolveIntent(this@WebViewActivity, uri)?.let {
                        startActivityForResult(it, REQUEST_CODE)
                    }
                }
                setOnFullscreenListener { needFullScreen ->
                    applyFullScreen(needFullScreen)
                }
            }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun interceptBackPressed(): Boolean {
        if (needIntercept) {
            findViewById<WebView>(R.id.webview).loadUrl("javascript: clickBackEvent()")
            return true
        }
        return false
    }

    /**
     * Both branches reset ImmersionBar first so earlier settings do not carry over. Full screen
     * hides the title bar and uses dark status-bar text; otherwise the title returns and the base
     * immersion setup runs.
     */
    private fun applyFullScreen(needFullScreen: Boolean) {
        if (needFullScreen) {
            val titleContainer = findViewById<View>(R.id.title_container)
            titleContainer.hide()
            ImmersionBar.with(this).reset()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        } else  {
            val titleContainer = findViewById<View>(R.id.title_container)
            titleContainer.show()
            ImmersionBar.with(this).reset()
            initImmersionBar()
        }
    }

    /**
     * Each update replaces shareAction and the click listener. The share icon stays visible once
     * any content has arrived.
     */
    private fun setupShare(content: WebShareContent, shareNow: Boolean) {
        findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
        shareAction = ShareHelper.createShareAction(this, content)

        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            shareAction?.let {
                ShareDialog.show(it, supportFragmentManager)
            }
        }

        // With shareNow set, the dialog opens at once without waiting for a tap.
        if (shareNow) {
            shareAction?.let {
                ShareDialog.show(it, supportFragmentManager)
            }
        }
    }

}
