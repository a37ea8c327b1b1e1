/*
 * Hosts a web tab whose address is set with setUrl and loaded through WebViewHelper half a second
 * after the view is created. Login, logout, user-info and city events from LiveEventBus reload the
 * same address. Share-update events open a share dialog, but only while the tab is resumed. Deep
 * links from the page are resolved to intents and started for a result, and their return lets the
 * helper process its pending URL. Back steps through the web view's history before deferring to
 * the base class.
 */
package cn.briletia.gumpert.main.ui.home

import android.content.Intent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.UserInfoChangedEvent
import cn.briletia.gumpert.main.events.UserLoginEvent
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.events.WebShareContentUpdateEvent
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import cn.briletia.gumpert.umeng.dialog.ShareDialog
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_web_tab.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.share.ShareHelper
import app.web.WebViewHelper

class HomeFragment : BaseAppFragment() {
    companion object {
        /**
         * Request code for activities launched from deep links; onActivityResult checks for it.
         */
        const val REQUEST_CODE_JUMP_OUT = 1002
    }


    private val homeViewModel: HomeViewModel by viewModels()

    val mWebSettingHelper = WebViewHelper()
    /**
     * Stays empty until setUrl is called. Every load reads the value at call time, so setUrl must
     * run before the delayed initWebView for the first load to use it.
     */
    var mUrl: String = ""

    private fun initEventListener() {
        // These observers are bound to the fragment's lifecycle. Each of the four account or city
        // events re-dispatches the current URL so the page reflects the new state.
        LiveEventBus.get(UserLoginEvent::class.java).observe(this, Observer {
            mWebSettingHelper.dispatchUrl(mUrl)
        })
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this, Observer {
            mWebSettingHelper.dispatchUrl(mUrl)
        })
        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this, Observer {
            mWebSettingHelper.dispatchUrl(mUrl)
        })
        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(this, Observer {
            mWebSettingHelper.dispatchUrl(mUrl)
        })

        LiveEventBus.get(WebShareContentUpdateEvent::class.java)
            .observe(this, Observer { event ->
                activity?.let { activity ->
                    if (event.shareNow && lifecycle.currentState == Lifecycle.State.RESUMED) {
                        val shareAction = ShareHelper.createShareAction(
                            activity,
                            event.webShareContent
                        )
                        ShareDialog.show(shareAction, childFragmentManager)
                    }
                }
            })
    }
    private fun initWebView() {
        // If the fragment is detached when the delayed call runs, nothing is attached and no URL
        // loads.
        activity?.let { activity ->
            mWebSettingHelper.attach(activity, this, webview, false) {
                setOnPageFinishedListener {
                    // A finished load hides the error overlay and an error shows it. Tapping the
                    // overlay retries the load.
                    error_container?.visibility = View.GONE
                }
                setOnErrorListener {
                    error_container?.visibility = View.VISIBLE
                }
                setOnDeepLinkListener { uri, _ ->
                    YuanBaoRouter.resolveIntent(requireActivity(), uri)?.let {
                        startActivityForResult(it, HomeFragment.REQUEST_CODE_JUMP_OUT)
                    }
                }
            }
            // Dispatching after the listeners are set lets the first load report errors and deep
            // links.
            mWebSettingHelper.dispatchUrl(mUrl)
        }
    }

    override fun bindData() {
        initEventListener()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun initView() {
        // The coroutine uses the view's lifecycle scope, so if the view is destroyed within 500 ms
        // the web view is never attached.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(500)
            initWebView()
        }
        error_container.setOnClickListener {
            // The retry loads mUrl directly on the web view rather than through dispatchUrl.
            webview.loadUrl(mUrl)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == HomeFragment.REQUEST_CODE_JUMP_OUT) {
            // The pending URL is processed for this request code whatever the resultCode was.
            mWebSettingHelper.processPendingUrl()
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true tells the caller that Back was consumed by web history.
        return if (webview.canGoBack()) {
            webview.goBack()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun getPageName(): String {
        return "\u6743\u76ca\u5361Tab\u9875"
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_web_tab
    }

    override fun needImmersionBar(): Boolean = false

    fun setUrl(url: String) {
        mUrl = url
    }
}
