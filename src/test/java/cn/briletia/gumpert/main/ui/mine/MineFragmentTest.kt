/*
 * Hosts MineFragment in a bare FragmentActivity under Robolectric against a StandInServer and
 * checks its header, entries, banners, showcase goods and account binding, both logged out and
 * logged in. open builds a fresh activity and fragment, then waits for the first goods page and
 * the first banner image. Every test therefore calls open before touching views, and signIn must
 * come before open for the header to load as logged in. The helpers look views up in the
 * fragment's view and read the next started activity from the application's shadow.
 */
package cn.briletia.gumpert.main.ui.mine

import cn.briletia.gumpert.main.waitFor
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.config.url.Urls
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.account.message.MessageActivity
import cn.briletia.gumpert.main.ui.account.setting.SettingsActivity
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity
import cn.briletia.gumpert.main.ui.mine.adapter.ShowcaseAdapter
import cn.briletia.gumpert.main.wxapi.WXEntryActivity
import com.google.gson.JsonArray
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zhpan.bannerview.BannerViewPager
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
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val server = StandInServer()
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: MineFragment

    @Before
    fun setUp() {
        server.start(URI(app.getString(R.string.test_host)).port)
        AccountRepository.clearLoginData()
    }

    @After
    fun tearDown() = server.shutdown()


    /**
     * Saves a login whose token is a new server session for the test phone number.
     */
    private fun signIn() = AccountRepository.saveLoginResponse(LoginResponse(token = server.state.newSession("13800000001")))
    /**
     * Throws if the fragment has no view yet, so it is valid only after open.
     */
    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE
    /**
     * The cast gives access to getItem, which is used to read each item's type.
     */
    private fun goods() = view<RecyclerView>(R.id.showcase_recycler_view).adapter as ShowcaseAdapter
    private fun started() = shadowOf(app).nextStartedActivity

    private fun open() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = MineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Eleven showcase items is the first page: 10 goods plus its ad.
        waitFor { goods().itemCount == 11 && shown(R.id.iv_banner_1) }
    }

    /**
     * Clicks, then returns the class of whatever activity that click started, or null if none.
     */
    private fun click(id: Int): String? = view<View>(id).performClick().let { started()?.component?.className }

    @Test
    fun loggedOutShowsLoginEntryAndGatesEntries() {
        open()
        assertTrue(shown(R.id.tv_login) && shown(R.id.tv_card_desc) && !shown(R.id.tv_nickname))
        assertEquals("吃喝玩乐买，天天4折起", text(R.id.tv_card_desc))
        // While logged out, wallet, orders and the login text all lead to LoginActivity; settings
        // opens without a login.
        assertEquals(LoginActivity::class.java.name, click(R.id.wallet_container))
        assertEquals(LoginActivity::class.java.name, click(R.id.order_container))
        assertEquals(LoginActivity::class.java.name, click(R.id.tv_login))
        assertEquals(SettingsActivity::class.java.name, click(R.id.settings_container))
    }

    @Test
    fun loggedInHeaderEntriesAndMessages() {
        signIn()
        open()
        // Three unread messages show as "(3)" once the logged-in data has loaded.
        waitFor { text(R.id.tv_message_count) == "(3)" }
        assertEquals("小元", text(R.id.tv_nickname))
        // The bind icon shows and the phone number stays hidden while the account is not bound.
        assertTrue(shown(R.id.iv_bind_weixin) && !shown(R.id.tv_login) && !shown(R.id.tv_phone_num))
        assertEquals(WalletActivity::class.java.name, click(R.id.wallet_container))
        view<View>(R.id.order_container).performClick()
        assertEquals(Urls.getMyOrderUrl(), started().getStringExtra("EXTRA_URL"))

        assertEquals(MessageActivity::class.java.name, click(R.id.message_container))
        // Opening messages clears the count at once.
        assertEquals("", text(R.id.tv_message_count))
        val messages = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val list = messages.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter!!.itemCount == 10 }
        messages.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        waitFor { list.adapter!!.itemCount == 12 }
        // Counts config requests so that the refresh below can be seen reaching the server.
        fun configCalls() = server.requests.count { it.path!!.startsWith("/mine/config") }
        val calls = configCalls()
        view<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitFor { configCalls() > calls }
        waitFor { view<SmartRefreshLayout>(R.id.refresh_layout).state == RefreshState.None }
        // After the refresh has fully finished, the count is still empty, so the reload does not
        // bring the cleared count back.
        assertEquals("", text(R.id.tv_message_count))

        // Clearing the saved login switches the header back to the logged-out state without
        // reopening the fragment.
        AccountRepository.clearLoginData()
        waitFor { shown(R.id.tv_login) && !shown(R.id.tv_nickname) && !shown(R.id.iv_bind_weixin) }
    }

    @Test
    fun bannerOpensAdAndHidesWhenEmpty() {
        open()
        val banner = view<BannerViewPager<*>>(R.id.banner_view_pager)
        waitFor { banner.findViewById<View>(R.id.banner_image) != null }
        // The banner holds two ads. The first opens an event page, and the second banner slot
        // opens its own page.
        assertEquals(2, banner.data.size)
        banner.findViewById<View>(R.id.banner_image).performClick()
        assertTrue(started().getStringExtra("EXTRA_URL")!!.contains("/h5/event/"))
        view<View>(R.id.iv_banner_2).performClick()
        assertEquals("http://127.0.0.1:18080/h5/op/2", started().getStringExtra("EXTRA_URL"))

        // With an empty mine_banner list on the server, the next refresh hides the banner pager.
        server.state.data.getAsJsonObject("ads").add("mine_banner", JsonArray())
        view<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitFor { banner.visibility == View.GONE }
    }

    @Test
    fun goodsPagesEachEndWithAnAd() {
        open()
        fun types() = (0 until goods().itemCount).map { goods().getItem(it)!!.type }
        // Each page ends with an ad: 10 goods plus 1 ad make 11, then load-more adds 5 goods plus
        // 1 ad for 17.
        assertEquals(List(10) { DataType.DATA } + DataType.AD, types())
        assertTrue(shown(R.id.goods_recommend_bar))
        view<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        waitFor { goods().itemCount == 17 }
        assertEquals(List(5) { DataType.DATA } + DataType.AD, types().drop(11))

        val rows = view<RecyclerView>(R.id.showcase_recycler_view)
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("http://127.0.0.1:18080/h5/goods/1", started().getStringExtra("EXTRA_URL"))
    }

    @Test
    fun bindWeChatShowsPhoneOrToastsFailure() {
        signIn()
        open()
        // Makes a start of an activity that does not resolve throw instead of only being recorded.
        shadowOf(app).checkActivities(true)
        // Tapped twice: the reply to the latest request is handled once.
        view<View>(R.id.iv_bind_weixin).performClick()
        view<View>(R.id.iv_bind_weixin).performClick()
        // ViewModelProvider on the fragment returns the fragment's own model, and its wxLoginState
        // is copied into both responses below.
        val model = ViewModelProvider(fragment)[MineViewModel::class.java]
        val state = model.wxLoginState
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // A failed response ends in the failure toast and leaves the model's uiState at IS_ERROR.
        entry.onResp(SendAuth.Resp().apply { this.state = state; code = "wx-code"; errCode = -4 })
        waitFor { ShadowToast.showedToast("绑定微信失败") }
        assertEquals(BaseViewModel.UiState.IS_ERROR, model.uiState.value)

        // A successful response binds the account: the phone number appears, the icon hides and
        // the server record's bind_wechat becomes 1.
        entry.onResp(SendAuth.Resp().apply { this.state = state; code = "wx-code"; errCode = 0 })
        waitFor { shown(R.id.tv_phone_num) }
        assertEquals("13800000001", text(R.id.tv_phone_num))
        assertFalse(shown(R.id.iv_bind_weixin))
        assertEquals(1, server.state.users.getAsJsonObject("13800000001").getAsJsonObject("user_info").get("bind_wechat").asInt)
        // Across both taps and both responses, only one bind request reached the server.
        assertEquals(1, server.requests.count { it.path!!.endsWith("/bind_wx") })
    }
}
