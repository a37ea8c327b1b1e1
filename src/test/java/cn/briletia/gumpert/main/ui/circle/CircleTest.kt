/*
 * Exercises the circle tab, its actions and news feeds, the open-circle prompt and the
 * share-setting screen under Robolectric against a StandInServer. Fragments are hosted one at a
 * time in a bare AppCompatActivity. Server data in server.state is edited before hosting to shape
 * what the fragments load. signIn writes the open_circle flag both to the server's user record and
 * to the saved login, so a test can check the server side through circleOpen after a click. Each
 * test starts logged out, with the cache and network layers initialized against the same
 * application.
 */
package cn.briletia.gumpert.main.ui.circle

import cn.briletia.gumpert.main.waitFor
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.cache.CacheInitializer
import app.core.client.common.util.storage.preference.get
import app.core.client.common.util.storage.preference.put
import app.network.NetworkInitializer
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.ui.circle.action.ActionShareSettingActivity
import cn.briletia.gumpert.main.ui.circle.action.ActionsFragment
import cn.briletia.gumpert.main.ui.circle.action.data.ActionType
import cn.briletia.gumpert.main.ui.circle.news.NewsFragment
import cn.briletia.gumpert.main.ui.web.WebViewActivity
import cn.briletia.gumpert.main.widget.CheckStateTextView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.scwang.smart.refresh.layout.SmartRefreshLayout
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import user.account.AccountRepository
import java.net.URI
import java.time.Duration

class CircleTestApp : BaseApplication()

@RunWith(RobolectricTestRunner::class)
@Config(application = CircleTestApp::class)
class CircleTest {
    private val app: BaseApplication = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()
    private val phone = "13800000001"
    /**
     * The toast expected when an open button is pressed before the agreement box is checked.
     */
    private val agreeFirst = "请阅读并同意《社交圈隐私保护详情》"

    @Before
    fun setUp() {
        server.start(URI(app.getString(R.string.test_host)).port)
        CacheInitializer.init(app)
        NetworkInitializer.init(app)
        // Each test starts logged out; only tests that call signIn have a user.
        AccountRepository.clearLoginData()
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // DateUtils reads the shadow clock, which starts at the epoch
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Reads the server's live user record for the phone number, so changes made through the app
     * can be checked there.
     */
    private fun userInfo() = server.state.users.getAsJsonObject(phone).getAsJsonObject("user_info")
    private fun circleOpen() = userInfo().get("open_circle").asInt

    private fun signIn(open: Int) {
        userInfo().addProperty("open_circle", open)
        // The saved login carries the same open_circle value as the server record, so the app and
        // the server agree when the fragment starts.
        AccountRepository.saveLoginResponse(LoginResponse(server.state.newSession(phone), 0, UserInfo(id = 1001, open_circle = open)))
    }


    private fun host(fragment: Fragment): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
            // The theme is set before the fragment is added. commitNow attaches the fragment at
            // once, and idling the main looper runs the work posted while it starts.
            it.setTheme(R.style.AppTheme)
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            shadowOf(Looper.getMainLooper()).idle()
        }

    private fun AppCompatActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)
    private fun AppCompatActivity.refresh() = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
    private fun AppCompatActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AppCompatActivity.tapRow(position: Int) {
        // Row views exist only once they are bound, so the click waits for the holder first.
        waitFor { list().findViewHolderForAdapterPosition(position) != null }
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun openedUrl(): String {
        // Takes the next intent recorded as started and checks that it targets WebViewActivity. It
        // returns EXTRA_URL, and the !! fails the test when that extra is missing.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        return intent.getStringExtra("EXTRA_URL")!!
    }

    /**
     * The prompt lives in the fragment's child fragment manager; null means it was never shown or
     * has been dismissed.
     */
    private fun prompt(fragment: Fragment) = fragment.childFragmentManager.findFragmentByTag("ActionPermissionDialog")

    @Test
    fun tabHasTwoPagesAndRestylesTheSelectedOne() {
        val activity = host(CircleTabFragment())
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        fun tab(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<CheckStateTextView>(R.id.tv_tab)
        assertEquals(listOf("动态", "资讯"), listOf(tab(0).text, tab(1).text).map { it.toString() })
        assertTrue(tab(0).isChecked && !tab(1).isChecked)
        tabs.getTabAt(1)!!.select()
        waitFor { tab(1).isChecked }
        assertFalse(tab(0).isChecked)
        // The selected tab's label is drawn larger than the unselected one.
        assertTrue(tab(1).textSize > tab(0).textSize)
    }

    @Test
    fun actionsPageWithBannersLoadsMoreRefreshesAndOpensRows() {
        val activity = host(ActionsFragment())
        val adapter = activity.list().adapter!!
        // The first page gives 11 items with a banner row at position 2, between two trades and an
        // event. Load-more adds 2 for 13, and a refresh returns to 11.
        waitFor { adapter.itemCount == 11 }
        assertEquals(listOf(ActionType.TRADE, ActionType.TRADE, ActionType.BANNER, ActionType.EVENT).map { it.value },
            (0..3).map { adapter.getItemViewType(it) })
        assertTrue(activity.shown(R.id.banner_view_pager) && !activity.shown(R.id.empty_view))
        waitFor { activity.refresh().autoLoadMore() }
        waitFor { adapter.itemCount == 13 }
        waitFor { activity.refresh().autoRefresh() }
        waitFor { adapter.itemCount == 11 }
        activity.tapRow(0)
        assertTrue(openedUrl().startsWith("http://127.0.0.1:18080/h5/goods/1"))
    }

    @Test
    fun emptyActionsShowTheEmptyViewAndHideTheTopBanner() {
        // Circles and banners are emptied on the server before hosting, since the fragment loads
        // them as soon as it starts.
        server.state.data.getAsJsonObject("circle").apply { add("circles", JsonArray()); add("banners", JsonArray()) }
        val activity = host(ActionsFragment())
        waitFor { !activity.shown(R.id.banner_view_pager) }
        assertTrue(activity.shown(R.id.empty_view))
    }

    @Test
    fun promptNeedsTheAgreementAndOpensTheCircleOnTheServer() {
        // With open_circle at 0, the prompt is already present right after hosting.
        signIn(open = 0)
        val fragment = ActionsFragment()
        host(fragment)
        val dialog = prompt(fragment)!!.requireView()
        // A tap before the agreement box is checked only toasts. Once it is checked, the tap sets
        // open_circle to 1 on the server, dismisses the prompt and updates the saved user info.
        dialog.findViewById<View>(R.id.tv_button).performClick()
        assertEquals(agreeFirst, ShadowToast.getTextOfLatestToast())
        dialog.findViewById<CheckBox>(R.id.cb_aggrement).isChecked = true
        dialog.findViewById<View>(R.id.tv_button).performClick()
        waitFor { circleOpen() == 1 && prompt(fragment) == null }
        assertEquals(1, AccountRepository.getUserInfo()!!.open_circle)
    }

    @Test
    fun promptAtMostOnceADayAndThreeTimesInAll() {
        signIn(open = 0)
        val yesterday = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        // Stores the last-shown time and the show count in preferences, then hosts a new fragment
        // and reports whether it prompted.
        fun shows(last: Long, times: Int): Boolean {
            app.put(ActionsFragment.PREF_LAST_PERMISSION_DIALOG_SHOW_TIME, last)
            app.put(ActionsFragment.PREF_PERMISSION_DIALOG_SHOW_TIMES, times)
            return ActionsFragment().let { host(it); prompt(it) != null }
        }
        // Last shown yesterday with 2 shows: the prompt appears, the count goes to 3 and today's
        // time is stored. Already shown today, it stays hidden even with a count of 0. At 3 shows
        // it stays hidden, and with the circle open it does not appear.
        assertTrue(shows(yesterday, 2))
        assertEquals(3, app.get<Int>(ActionsFragment.PREF_PERMISSION_DIALOG_SHOW_TIMES, 0))
        assertTrue(DateUtils.isToday(app.get(ActionsFragment.PREF_LAST_PERMISSION_DIALOG_SHOW_TIME, 0L)))
        assertFalse(shows(System.currentTimeMillis(), 0))
        assertFalse(shows(yesterday, 3))
        signIn(open = 1)
        assertFalse(shows(yesterday, 0))
    }

    @Test
    fun shareSettingOpensWithTheAgreementAndClosesOnTheServer() {
        signIn(open = 0)
        val activity = Robolectric.buildActivity(ActionShareSettingActivity::class.java).setup().get()
        // The close container is visible only while the circle is open. Opening needs the
        // agreement box, and the close button sets open_circle back to 0 on the server.
        fun opened() = activity.findViewById<View>(R.id.ll_close_container).visibility == View.VISIBLE
        assertFalse(opened())
        activity.findViewById<View>(R.id.tv_open_button).performClick()
        assertEquals(agreeFirst, ShadowToast.getTextOfLatestToast())
        activity.findViewById<CheckBox>(R.id.cb_aggrement).isChecked = true
        activity.findViewById<View>(R.id.tv_open_button).performClick()
        waitFor { circleOpen() == 1 && opened() }
        activity.findViewById<View>(R.id.tv_close_button).performClick()
        waitFor { circleOpen() == 0 && !opened() }
    }

    @Test
    fun shareSettingClosesWhenLoggedOut() {
        // With no saved login, the share-setting screen is already finishing after setup.
        assertTrue(Robolectric.buildActivity(ActionShareSettingActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun newsFeedWithWeatherHotSearchAndAnAdAfterEachPage() {
        val activity = host(NewsFragment())
        val adapter = activity.list().adapter!!
        // Item type 1 is taken as the ad row and 0 as an article row.
        val ad = 1
        waitFor { adapter.itemCount == 11 }
        // Each 11-item page has its ad at offset 5: position 5 on the first page, and 11 + 5 = 16
        // after load-more brings the list to 22.
        assertEquals(listOf(0, ad, 0), (4..6).map { adapter.getItemViewType(it) })
        assertEquals(listOf("25°", "晴", "18/28"), listOf(R.id.tv_temp, R.id.tv_card_desc, R.id.tv_temp_dif).map { activity.text(it) })
        assertTrue(activity.text(R.id.tv_greetings).endsWith("好！"))
        // The hot-search text opens the hot-search page in WebViewActivity.
        activity.findViewById<View>(R.id.tv_hot_text).performClick()
        assertTrue(openedUrl().startsWith("http://127.0.0.1:18080/h5/search/hot"))
        waitFor { activity.refresh().autoLoadMore() }
        waitFor { adapter.itemCount == 22 }
        assertEquals(ad, adapter.getItemViewType(16))
        waitFor { activity.refresh().autoRefresh() }
        waitFor { adapter.itemCount == 11 }
        activity.tapRow(0)
        assertTrue(openedUrl().startsWith("http://127.0.0.1:18080/h5/article/1"))
    }
}
