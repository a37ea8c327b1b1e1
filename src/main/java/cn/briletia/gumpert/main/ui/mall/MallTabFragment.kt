/*
 * Shows the mall page in a web view and keeps it in step with the user's session and chosen city.
 * initView shows the progress bar and attaches the web view after a delay, and bindData registers
 * the event observers. Login, logout, user-info and city events reload the stored url through
 * webSettingHelper.dispatchUrl, as does a return from a routed deep link. Page-finish and error
 * callbacks hide the progress bar and switch the error view, and tapping that view reloads the
 * page.
 */
package cn.briletia.gumpert.main.ui.mall

import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.briletia.gumpert.main.R
import app.config.url.Urls
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.main.events.UserInfoChangedEvent
import cn.briletia.gumpert.main.events.UserLoginEvent
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.events.WebShareContentUpdateEvent
import app.share.ShareHelper
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import app.web.WebViewHelper
import cn.briletia.gumpert.umeng.dialog.ShareDialog
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_web_tab.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MallTabFragment : BaseAppFragment() {

    private fun observeEvents() {
        // Each of the four session and city events reloads the same stored url, with no change to
        // the address.
        LiveEventBus.get(UserLoginEvent::class.java).observe(this, Observer {
            webSettingHelper.dispatchUrl(url)
        })
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this, Observer {
            webSettingHelper.dispatchUrl(url)
        })
        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this, Observer {
            webSettingHelper.dispatchUrl(url)
        })
        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(this, Observer {
            webSettingHelper.dispatchUrl(url)
        })
        LiveEventBus.get(WebShareContentUpdateEvent::class.java).observe(this, Observer {
            activity?.let { activity ->
                if (it.shareNow && lifecycle.currentState == Lifecycle.State.RESUMED) {
                    val shareAction = ShareHelper.createShareAction(activity, it.webShareContent)
                    ShareDialog(shareAction).show(childFragmentManager, "SHARE_DIALOG")
                }
            }
        })
    }

    private val webSettingHelper = WebViewHelper()
    /**
     * Mall page address used for the first load and every reload.
     */
    private var url = Urls.getMallPageUrl()

    private fun initWebView() {
        activity?.let {
            webSettingHelper.attach(it, this, webview, false) {
                setOnPageFinishedListener {
                    // The progress bar is hidden 500 ms after the page finishes; the null-safe
                    // call skips it if the view is gone by then.
                    lifecycleScope.launch {
                        delay(500L)
                        progressBar?.hide()
                    }
                    // A finished load hides any error shown by the previous one.
                    error_container?.visibility = View.GONE
                }
                setOnErrorListener {
                    lifecycleScope.launch {
                        delay(500L)
                        progressBar?.hide()
                    }
                    // Unlike the finish listener, which hides the error view, this shows it; a
                    // later successful load hides it again.
                    error_container?.visibility = View.VISIBLE
                }

                // The page's deep links are handed to the router as an activity launched for a
                // result; returning reloads the page.
                setOnDeepLinkListener { uri, _ ->
                    YuanBaoRouter.resolveIntent(requireActivity(), uri)?.let {
                        startActivityForResult(it, REQUEST_CODE_REDIRECT)
                    }
                }
            }
            webSettingHelper.dispatchUrl(url)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    companion object {
        /**
         * Matched in onActivityResult to tell a return from a routed deep link apart from other
         * results.
         */
        const val REQUEST_CODE_REDIRECT = 1002
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, including a cancel, reloads the page.
        if (requestCode == REQUEST_CODE_REDIRECT) {
            webSettingHelper.dispatchUrl(url)
        }
    }

    override fun bindData() {
        observeEvents()
    }

    override fun initView() {
        progressBar?.show()
        // The web view is set up 500 ms after the view is created. It is skipped if the fragment
        // has no activity by then, and cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(500L)
            initWebView()
        }
        // Tapping the error view loads the url on the web view directly, not through dispatchUrl.
        error_container.setOnClickListener {
            webview.loadUrl(url)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_web_tab

    override fun getPageName(): String = "商城页"
}
