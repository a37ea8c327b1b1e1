/*
 * Launches MainActivity under Robolectric against a StandInServer on a fixed port and checks what
 * the activity does with it. Text can first be put on the clipboard. Tabs come from the server's
 * config, and an event ad dialog is requested at start. Clipboard links and tokens lead to search
 * or token dialogs, and only one dialog shows at a time. The controller kept in main is torn down
 * after each test before the server stops, so every test has to call launch.
 */
package cn.briletia.gumpert.main.ui.main

import cn.briletia.gumpert.main.waitFor
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.config.url.Urls
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.widget.SearchDialog
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import user.account.AccountRepository
import kotlinx.android.synthetic.main.activity_main.tab_layout
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()
    private lateinit var main: ActivityController<MainActivity>

    @Before fun start() {
        // A fixed port is used here instead of one parsed from a string resource.
        server.start(18080)
        AccountRepository.clearLoginData()
    }

    @After fun stop() {
        main.pause().stop().destroy()
        server.shutdown()
    }

    private fun launch(clip: String? = null): MainActivity {
        // The clip is placed before the activity is built, so it is already on the clipboard when
        // the activity starts.
        clip?.let { (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, it)) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        return main.get()
    }
    /**
     * Null when no fragment has the tag; a fragment of another type would throw on the cast.
     */
    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun MainActivity.text(tag: String, id: Int) = dialog(tag)!!.requireView().findViewById<TextView>(id).text.toString()
    private fun DialogFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    /**
     * The class name of the next started activity, or null when nothing was started.
     */
    private fun next() = shadowOf(app).nextStartedActivity?.component?.className
    // the event ad's answer may come first: its dialog then goes first, and closed, lets this one through
    private fun MainActivity.waitForDialog(tag: String) {
        waitFor { dialog(tag) != null || dialog("EVENT_DIALOG") != null }
        dialog("EVENT_DIALOG")?.click(R.id.close)
        waitFor { dialog(tag) != null }
    }

    @Test
    fun tabsFromConfig_retry_jumpToTab_backTwiceExits() {
        val a = launch()
        val tabs = a.tab_layout
        // Five tabs come from config. Emptying the tabs array and retrying shows the error
        // container. Restoring the array and retrying hides the error and rebuilds the five tabs.
        waitFor { tabs.tabCount == 5 }
        val config = server.state.data.getAsJsonObject("config")
        // The removed array is kept so that the same tabs can be put back.
        val saved = config.remove("tabs")
        config.add("tabs", JsonArray())
        a.findViewById<View>(R.id.tv_retry).performClick()
        waitFor { a.findViewById<View>(R.id.error_container).isShown }
        config.add("tabs", saved)
        a.findViewById<View>(R.id.tv_retry).performClick()
        waitFor { !a.findViewById<View>(R.id.error_container).isShown && tabs.tabCount == 5 }
        // A new intent with the MINE jump extra selects the fifth page, index 4.
        main.newIntent(Intent(a, MainActivity::class.java).putExtra(MainActivity.extraJumpToTab, MainPageTabType.MINE))
        assertEquals(4, a.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).currentItem)
        // The first back press only toasts and keeps the activity; the second finishes it.
        a.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun whitelistedLinkShowsItsGoods_eventDialogWaitsItsTurn() {
        val a = launch("看看 https://item.taobao.com/item.htm?id=1001")
        // Both the search request for the clip and the event_dialog ad request must have reached
        // the server before the dialogs are compared.
        waitFor { listOf("/search", "/ad/position?position=event_dialog").all { p -> server.requests.any { it.path!!.startsWith(p) } } }
        waitFor { a.dialog("search_dialog") != null || a.dialog("EVENT_DIALOG") != null }
        // Idling one more second lets the later answer arrive, so a second dialog would be visible
        // by now if one were allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // one dialog at a time: whichever answer came first, the other dialog shows once that one is dismissed
        val searchFirst = a.dialog("search_dialog") != null
        assertNull(a.dialog(if (searchFirst) "EVENT_DIALOG" else "search_dialog"))
        if (!searchFirst) a.dialog("EVENT_DIALOG")!!.click(R.id.close)
        waitFor { a.dialog("search_dialog") != null }
        assertEquals("立即前往", a.text("search_dialog", R.id.tv_button))
        if (searchFirst) {
            a.dialog("search_dialog")!!.click(R.id.iv_close)
            waitFor { a.dialog("EVENT_DIALOG") != null }
        }
    }

    @Test
    fun eventDialogTapReportsAndOpensTheAd() {
        val a = launch()
        waitFor { a.dialog("EVENT_DIALOG") != null }
        val event = a.dialog("EVENT_DIALOG")!!
        assertTrue(event.requireView().findViewById<View>(R.id.iv_ad_tip).isShown)
        event.click(R.id.banner_image)
        // The click report has to show up in the server's ad_clicks data before the opened page is
        // checked.
        waitFor { server.state.data.getAsJsonArray("ad_clicks")?.toString()?.contains("event_dialog/e1") == true }
        val page = shadowOf(app).nextStartedActivity.extras!!
        // Any extra of the started page may carry the event link, so all extras are searched.
        assertTrue(page.keySet().any { "${page.get(it)}".contains("/h5/event/2") })
    }

    @Test
    fun unknownGoods1923FallsBackToSearch_loggedOutTapOpensLogin() {
        val text = "https://item.jd.com/9999.html"
        val a = launch(text)
        a.waitForDialog("search_dialog")
        // An unrecognized goods link falls back to a search: the result link is the search URL
        // plus the clip text, URL-encoded as UTF-8.
        assertEquals(Urls.getSearchUrl() + java.net.URLEncoder.encode(text, "UTF-8"), (a.dialog("search_dialog") as SearchDialog).mSearchResult!!.link)
        // While logged out, the dialog's button leads to LoginActivity.
        a.dialog("search_dialog")!!.click(R.id.tv_button)
        assertEquals(LoginActivity::class.java.name, next())
        // the back key cancels it, which ends the clipboard handling too
        a.dialog("search_dialog")!!.dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(cn.briletia.gumpert.main.utils.ClipBoardUtil.enabled)
    }

    @Test
    fun appTokenShowsTokenDialog_loggedOutJumpOpensLogin() {
        val a = launch("复制这段话打开元宝 €YB8888€")
        // Token text on the clipboard brings up token_dialog rather than the search dialog.
        a.waitForDialog("token_dialog")
        assertEquals("好友分享给你", a.text("token_dialog", R.id.tv_tips))
        a.dialog("token_dialog")!!.click(R.id.tv_button)
        assertEquals(LoginActivity::class.java.name, next())
    }
}
