/*
 * Hosts a web view tab that loads the URL given to setUrl. initView waits 500 ms before attaching
 * the web view and loading the URL, and bindData registers event listeners. Login, logout, user
 * info and city change events each reload the same URL, and a share update event opens a share
 * dialog. Deep links are resolved to intents and started for a result, and on return the helper
 * processes its pending URL. setUrl must run before the delayed setup, because mUrl is read then.
 */
package cn.briletia.gumpert.main.ui.webtab

import android.content.Intent
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import cn.briletia.gumpert.umeng.dialog.ShareDialog
import app.share.ShareHelper
import app.web.WebViewHelper

import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.UserInfoChangedEvent
import cn.briletia.gumpert.main.events.UserLoginEvent
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.events.WebShareContentUpdateEvent
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.utils.YuanBaoRouter

import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.WebView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebTabFragment : BaseAppFragment() {

    private val mWebSettingHelper = WebViewHelper()

    /**
     * Empty until setUrl is called; every reload and retry tap reads this value.
     */
    private var mUrl: String = ""

    fun setUrl(url: String) {
        mUrl = url
    }

    override fun getLayoutId() = R.layout.fragment_web_tab
    override fun getPageName() = "商城页"

    private fun initEventListener() {
        // observe(this) ties each listener to the fragment's lifecycle. The four account and city
        // handlers all pass the current mUrl to dispatchUrl again.
        LiveEventBus.get<UserLoginEvent>(UserLoginEvent::class.java).observe(this) {
            LogUtils.d("---")
            mWebSettingHelper.dispatchUrl(mUrl)
        }

        LiveEventBus.get<UserLogoutEvent>(UserLogoutEvent::class.java).observe(this) {
            LogUtils.d("---")
            mWebSettingHelper.dispatchUrl(mUrl)
        }

        LiveEventBus.get<UserInfoChangedEvent>(UserInfoChangedEvent::class.java).observe(this) {
            mWebSettingHelper.dispatchUrl(mUrl)
        }

        LiveEventBus.get<SelectedCityChangedEvent>(SelectedCityChangedEvent::class.java).observe(this) {
            mWebSettingHelper.dispatchUrl(mUrl)
        }

        LiveEventBus.get<WebShareContentUpdateEvent>(WebShareContentUpdateEvent::class.java).observe(this) {
            // A share update is ignored unless the fragment has an activity, shareNow is set and
            // the fragment is RESUMED.
            val activity = this.activity ?: return@observe
            if (!it.shareNow) return@observe
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            val action = ShareHelper.createShareAction(activity, it.webShareContent)
            ShareDialog.show(action, childFragmentManager)
        }
    }

    private fun initWebView() {
        // With no activity, the web view is neither attached nor loaded.
        activity?.let { a ->
            mWebSettingHelper.attach(a, this, requireView().findViewById(R.id.webview), false) {
                // These listeners fire later, so they look up the error container at callback
                // time. It is shown on error and hidden once a page finishes.
                setOnPageFinishedListener {
                    requireView().findViewById<View>(R.id.error_container)?.visibility = View.GONE
                }
                setOnErrorListener {
                    requireView().findViewById<View>(R.id.error_container)?.visibility = View.VISIBLE
                }
                // If YuanBaoRouter resolves no intent, nothing starts. Otherwise
                // REQUEST_CODE_JUMP_OUT lets onActivityResult recognise the return.
                setOnDeepLinkListener { uri, _ ->
                    YuanBaoRouter.resolveIntent(requireActivity(), uri)?.let {
                        startActivityForResult(it, REQUEST_CODE_JUMP_OUT)
                    }
                }
            }
            mWebSettingHelper.dispatchUrl(mUrl)
        }
    }

    override fun initView() {
        // Runs in the view's lifecycleScope, so it is cancelled if the view is destroyed within the
        // 500 ms.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(500)
            initWebView()
        }
        // The retry tap calls loadUrl on the web view directly rather than going through the
        // helper. The container stays visible until a page finishes.
        requireView().findViewById<View>(R.id.error_container).setOnClickListener {
            requireView().findViewById<WebView>(R.id.webview).loadUrl(mUrl)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun bindData() {
        initEventListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only this request code is handled; resultCode and data are ignored.
            REQUEST_CODE_JUMP_OUT -> mWebSettingHelper.processPendingUrl()
        }
    }

    companion object {
        const val REQUEST_CODE_JUMP_OUT = 1002
    }
}
