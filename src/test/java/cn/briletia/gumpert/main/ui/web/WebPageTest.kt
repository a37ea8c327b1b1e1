/*
 * Robolectric tests for WebViewActivity and for MainActivity's web tabs (HomeFragment and
 * WebTabFragment). They drive the com.tencent.smtt WebView through the Robolectric shadow of the
 * android.webkit.WebView that it wraps. The shadow only records calls, so page behaviour is
 * replayed by hand: playLoad fires the client callbacks of a successful load, start fires only
 * onPageStarted, and follow passes a link to shouldOverrideUrlLoading. The tests then read
 * lastLoadedUrl, goBackInvocations, the view visibilities, toasts and started intents. Covered
 * areas are the session cookie and title, error and retry, deep links, the JavaScript bridge,
 * sharing, tab reloads, and a tab fragment that is detached and attached again.
 */
package cn.briletia.gumpert.main.ui.web

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.web.JsBridge
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.ui.home.HomeFragment
import cn.briletia.gumpert.main.ui.main.MainActivity
import cn.briletia.gumpert.main.ui.webtab.WebTabFragment
import cn.briletia.gumpert.umeng.dialog.ShareDialog
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import user.account.AccountRepository
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()
    /**
     * The page that open() passes as EXTRA_URL. The bridge tests expect this host to get answers,
     * while other.example gets an empty string.
     */
    private val page = "http://u.sample.example/page"

    @Before fun start() = server.start(18080)

    @After fun stop() = server.shutdown()

    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Tries up to 100 times: each try sleeps 30 ms of real time, then runs the looper for 100 ms.
     * That is about 3 s of real time and 10 s of looper time. On timeout the message lists the
     * paths the server received.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(100) { Thread.sleep(30); idle(); if (what()) return }
        throw AssertionError("timed out " + server.requests.map { it.path })
    }
    /**
     * Casts the wrapper's inner view to the system WebView so the Robolectric shadow can be
     * reached. The cast holds only when the wrapper runs on the system engine.
     */
    private fun inner(web: WebView) = web.view as android.webkit.WebView
    private fun engine(web: WebView) = shadowOf(inner(web))
    private fun open(vararg extras: Pair<String, Any>): WebViewActivity {
        val intent = Intent(app, WebViewActivity::class.java).putExtra("EXTRA_URL", page)
        // Boolean values are put as booleans and every other value is cast to String, so any other
        // type throws ClassCastException.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        // The 1 s idle lets the activity's startup work run, including the first loadUrl.
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get().also { idle(1000) }
    }
    // The page loads: the engine reports start, title and finish.
    private fun playLoad(web: WebView, url: String) {
        // The order matters. The shadow is first told to run the success callbacks on the next
        // load. loadUrl then triggers them, idle runs their posted work, and the history entry
        // comes last so canGoBack sees the page.
        engine(web).performSuccessfulPageLoadClientCallbacks(); web.loadUrl(url); idle(); engine(web).pushEntryToHistory(url)
    }
    /**
     * Fires only onPageStarted, with no load. That tells the activity which page is current, which
     * the bridge tests need before any bridge call.
     */
    private fun start(web: WebView, url: String) = engine(web).webViewClient.onPageStarted(inner(web), url, null)
    private fun follow(web: WebView, url: String) {
        // Does not call loadUrl itself, so lastLoadedUrl changes only if the client loads the
        // link. The history entry gives back navigation something to return to.
        engine(web).webViewClient.shouldOverrideUrlLoading(inner(web), url); idle(); engine(web).pushEntryToHistory(url)
    }

    @Test fun pageLoadsWithCookieAndTitleThenBackThroughHistoryThenClose() {
        // The token tk1 must show up in the page's cookie as __vcard_sid__.
        AccountRepository.saveLoginResponse(LoginResponse("tk1", 0, UserInfo(id = 1)))
        val web = open("EXTRA_TITLE" to "活动")
        val title = web.findViewById<TextView>(R.id.tv_title)
        assertEquals("活动", title.text.toString())
        assertEquals(page, engine(web.findViewById(R.id.webview)).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie(page).contains("__vcard_sid__=tk1"))
        val view = web.findViewById<WebView>(R.id.webview)
        playLoad(view, page)
        // After the load, the title shows the page's URL in place of the EXTRA_TITLE text.
        assertEquals(page, title.text.toString())
        // An alert shows as a toast and is answered, so the page goes on.
        var answered = false
        // The JsResult lambda records that the alert was confirmed.
        engine(view).webChromeClient.onJsAlert(inner(view), page, "已领取", android.webkit.JsResult { answered = true })
        assertEquals("已领取", ShadowToast.getTextOfLatestToast())
        assertTrue(answered)
        assertEquals(View.VISIBLE, web.findViewById<View>(R.id.title_container).visibility)

        follow(view, "$page/next")
        assertEquals("$page/next", engine(view).lastLoadedUrl)
        // The followed link is in history, so back calls goBack once and leaves the activity open.
        // The close button is visible then, and it is what finishes the activity.
        web.onBackPressed()
        assertEquals(1, engine(view).goBackInvocations)
        assertEquals(View.VISIBLE, web.findViewById<View>(R.id.iv_close).visibility)
        assertFalse(web.isFinishing)
        web.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(web.isFinishing)
    }

    @Test fun loadErrorShowsRetryAndFullScreenHidesTitle() {
        val web = open("EXTRA_NEED_FULL_SCREEN" to true)
        assertEquals(View.GONE, web.findViewById<View>(R.id.title_container).visibility)
        val view = web.findViewById<WebView>(R.id.webview)
        playLoad(view, page)
        // An error code of -2 shows the error view. Retrying and then completing a successful load
        // hides it again.
        engine(view).webViewClient.onReceivedError(inner(view), -2, "offline", page)
        assertEquals(View.VISIBLE, web.findViewById<View>(R.id.error_container).visibility)
        web.findViewById<View>(R.id.tv_retry).performClick()
        playLoad(view, page)
        assertEquals(View.GONE, web.findViewById<View>(R.id.error_container).visibility)
    }

    @Test fun deepLinkGoesThroughRouterAndOtherSchemesOpenOutside() {
        val web = open()
        val view = web.findViewById<WebView>(R.id.webview)
        // The deep link is passed to MainActivity through startActivityForResult, with the MINE
        // tab as EXTRA_JUMP_TO_TAB.
        follow(view, "yuanbao://mine")
        val started = shadowOf(web).nextStartedActivityForResult
        assertEquals(MainActivity::class.java.name, started.intent.component!!.className)
        assertEquals(MainPageTabType.MINE, started.intent.getSerializableExtra("EXTRA_JUMP_TO_TAB"))
        // Delivering a result with code 0 (RESULT_CANCELED) to the web page must not finish it.
        shadowOf(web).receiveResult(started.intent, 0, null)
        assertFalse(web.isFinishing)
        // Schemes the router does not know, such as tel:, go out as an ACTION_VIEW intent.
        follow(view, "tel:10086")
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).nextStartedActivity.action)
    }

    @Test fun bridgeAnswersThePage() {
        // The session comes from the server, so updateUserInfo's request is accepted and the saved
        // nickname becomes 小元.
        AccountRepository.saveLoginResponse(LoginResponse(server.state.newSession("13800000001"), 0, UserInfo(id = 1)))
        val web = open()
        val view = web.findViewById<WebView>(R.id.webview)
        val bridge = engine(view).getJavascriptInterface("WeicheJSBridge") as JsBridge
        // The bridge answers only after a page on an accepted host has started.
        start(view, page)
        assertTrue(bridge.getAppInfo().contains("\"version_name\":\"2.1.3\""))
        bridge.updateUserInfo()
        waitFor { AccountRepository.getUserInfo()?.nickname == "小元" }

        bridge.getLocation(); idle()
        assertTrue(shadowOf(web).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        // After following to /next, an expired token logs the user out, shows the expiry toast and
        // loads the original page again.
        follow(view, "$page/next")
        bridge.noticeTokenExpired(); idle()
        assertFalse(AccountRepository.isLoggedIn())
        assertEquals("登录状态已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(page, engine(view).lastLoadedUrl)

        // Once the page asks to handle back itself, back no longer navigates and instead loads
        // clickBackEvent() into the page. goBackNow then finishes the activity.
        bridge.shouldInterceptBack(); idle()
        web.onBackPressed()
        assertEquals("javascript: clickBackEvent()", engine(view).lastLoadedUrl)
        bridge.goBackNow(); idle()
        assertTrue(web.isFinishing)
        // A page on another domain gets no answer.
        start(view, "http://other.example/page")
        assertEquals("", bridge.getAppInfo())
    }

    @Test fun shareNowOpensTheShareSheet() {
        val web = open()
        val bridge = engine(web.findViewById(R.id.webview)).getJavascriptInterface("WeicheJSBridge") as JsBridge
        start(web.findViewById(R.id.webview), page)
        // The JSON gives the share content, and true asks for the share sheet at once as well as
        // showing the share icon.
        bridge.showShareIcon("""{"title":"好物","summary":"看看","link":"http://u.sample.example/s","imgurl":"http://u.sample.example/i.png"}""", true)
        idle()
        assertEquals(View.VISIBLE, web.findViewById<View>(R.id.iv_share).visibility)
        val dialog = web.supportFragmentManager.findFragmentByTag("SHARE_DIALOG") as ShareDialog
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val chooser = shadowOf(web).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("好物", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("http://u.sample.example/s"))
    }

    @Test fun homeAndWebTabsLoadTheirTargetsReloadAndRetry() {
        AccountRepository.clearLoginData()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        lateinit var home: HomeFragment
        // The also block copies the found fragment into home, so the condition succeeds only after
        // the fragment exists.
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.also { home = it } != null }
        val homeView = home.requireView().findViewById<WebView>(R.id.webview)
        waitFor { engine(homeView).lastLoadedUrl == "http://127.0.0.1:18080/h5/home" }
        playLoad(homeView, "http://127.0.0.1:18080/h5/home")
        follow(homeView, "http://127.0.0.1:18080/h5/home/a")
        // Home has the followed link in its history, so it consumes back and returns true.
        assertTrue(home.onBackPressed())
        // Signing in makes home reload its base URL rather than the /a page it was showing.
        AccountRepository.saveLoginResponse(LoginResponse("tk2", 0, UserInfo(id = 2))); idle()
        assertEquals("http://127.0.0.1:18080/h5/home", engine(homeView).lastLoadedUrl)

        lateinit var mall: WebTabFragment
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<WebTabFragment>().firstOrNull()?.also { mall = it } != null }
        val mallView = mall.requireView().findViewById<WebView>(R.id.webview)
        waitFor { engine(mallView).lastLoadedUrl == "http://127.0.0.1:18080/h5/mall" }
        // After an error and a followed link to /b, tapping the error view loads the tab's base
        // URL /h5/mall, not /b.
        engine(mallView).webViewClient.onReceivedError(inner(mallView), -2, "offline", "x")
        val error = mall.requireView().findViewById<View>(R.id.error_container)
        assertEquals(View.VISIBLE, error.visibility)
        follow(mallView, "http://127.0.0.1:18080/h5/mall/b")
        error.performClick()
        assertEquals("http://127.0.0.1:18080/h5/mall", engine(mallView).lastLoadedUrl)
    }

    @Test fun homeLinkFromAPageTheHomeTabOpenedLoadsItsUrlOrReloads() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        lateinit var home: HomeFragment
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.also { home = it } != null }
        val homeView = home.requireView().findViewById<WebView>(R.id.webview)
        waitFor { engine(homeView).lastLoadedUrl == "http://127.0.0.1:18080/h5/home" }
        val newPage = "http://127.0.0.1:18080/h5/home/new"
        // The home tab opens a page; a link there brings back the main screen, which gets the link's extras first, then the page's result.
        fun back(link: String) {
            follow(homeView, "yuanbao://web?url=" + java.net.URLEncoder.encode(page, "UTF-8"))
            val opened = shadowOf(main).nextStartedActivityForResult.intent
            val web = Robolectric.buildActivity(WebViewActivity::class.java, opened).setup().get().also { idle(1000) }
            follow(web.findViewById(R.id.webview), link)
            controller.newIntent(shadowOf(web).nextStartedActivityForResult.intent)
            shadowOf(main).receiveResult(opened, android.app.Activity.RESULT_CANCELED, null); idle()
        }
        // page_url with reload=1 makes home load newPage.
        back("yuanbao://main_page?page_url=" + java.net.URLEncoder.encode(newPage, "UTF-8") + "&reload=1")
        assertEquals(newPage, engine(homeView).lastLoadedUrl)
        // The error view reloads home's own base URL.
        home.requireView().findViewById<View>(R.id.error_container).performClick()
        assertEquals("http://127.0.0.1:18080/h5/home", engine(homeView).lastLoadedUrl)
        // reload=1 without page_url loads newPage again, so home keeps the URL from the earlier
        // link.
        back("yuanbao://main_page?reload=1")
        assertEquals(newPage, engine(homeView).lastLoadedUrl)
    }

    @Test fun webTabWhoseViewGoesBeforeItsPageIsSetUpSetsItUpWhenTheViewComesBack() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = WebTabFragment().apply { setUrl(page) }
        // What the main thread throws is kept here, not handed to the crash guard's loop.
        val thrown = mutableListOf<Throwable>()
        // Keeps the current handler so the finally block can restore it even if a step throws.
        val guard = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            main.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            main.supportFragmentManager.beginTransaction().detach(tab).commitNow()
            // The 600 ms idles let the work posted after the detach and after the attach run while
            // the capturing handler is in place.
            idle(600)
            main.supportFragmentManager.beginTransaction().attach(tab).commitNow()
            idle(600)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(guard)
        }
        assertEquals(listOf<Throwable>(), thrown)
        // After the view comes back, the tab has loaded the URL set before the fragment was added.
        assertEquals(page, engine(tab.requireView().findViewById(R.id.webview)).lastLoadedUrl)
    }
}
