/*
 * Drives the wallet screens under Robolectric against a StandInServer, with each test starting
 * signed in. setUp creates a server session for one phone number and saves it through
 * AccountRepository. One test walks the receipt list through load-more and refresh, switches tabs
 * and opens a receipt row. Another follows a withdrawal from the wallet button through the amount
 * checks and account binding to the lowered balance. A third calls DecimalInputFilter directly.
 * Results between screens are handed over by hand with receiveResult, because each activity is
 * built on its own controller.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import cn.briletia.gumpert.main.waitFor
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.SpannedString
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.ui.filter.DecimalInputFilter
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.ui.web.WebViewActivity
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
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import user.account.AccountRepository
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val app: BaseApplication = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()

    @Before
    fun setUp() {
        // The port is parsed from the test_host string resource, so the server listens on the port
        // that resource names.
        server.start(URI(app.getString(R.string.test_host)).port)
        // Saves a login whose token is a fresh server session, so the wallet's requests in every
        // test run as that phone number's user.
        AccountRepository.saveLoginResponse(LoginResponse(token = server.state.newSession("13800000001")))
    }

    @After
    fun tearDown() = server.shutdown()


    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Counts adapter items rather than laid-out rows; the !! throws if the RecyclerView has no
     * adapter yet.
     */
    private fun Activity.rows(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount
    /**
     * setup() brings the activity to the resumed, visible state. Without an intent, an explicit
     * one for cls is used. Intents taken from nextStartedActivity are passed in to replay a
     * navigation.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    @Test
    fun walletLoadsRefreshesPagesAndOpensReceiptTarget() {
        val wallet = launch(WalletActivity::class.java)
        // The first receipt page holds 10 rows. Load-more appends 2 for 12, and a refresh drops
        // back to the first page's 10.
        waitFor { wallet.rows(R.id.rv_receipt) == 10 }
        assertEquals("¥128.5", wallet.text(R.id.tv_balance))
        assertEquals(View.VISIBLE, wallet.findViewById<View>(R.id.tv_remind).visibility)
        val refresh = wallet.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // autoLoadMore returns false when it cannot start, so the call is retried until loading
        // begins; autoRefresh below is handled the same way.
        waitFor { refresh.autoLoadMore() }
        waitFor { wallet.rows(R.id.rv_receipt) == 12 }
        waitFor { refresh.autoRefresh() }
        waitFor { wallet.rows(R.id.rv_receipt) == 10 }

        wallet.findViewById<View>(R.id.tab_withdrawal).performClick()
        waitFor { wallet.rows(R.id.rv_withdrawal) == 1 }

        wallet.findViewById<View>(R.id.tab_receipt).performClick()
        val rv = wallet.findViewById<RecyclerView>(R.id.rv_receipt)
        // The list is measured and laid out by hand so that view holders exist;
        // findViewHolderForAdapterPosition returns null before layout.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The row click starts WebViewActivity with that receipt's order page in EXTRA_URL.
        val opened = shadowOf(wallet).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals("http://127.0.0.1:18080/h5/order/1012", opened.getStringExtra("EXTRA_URL"))
    }

    @Test
    fun withdrawalChecksBindsAndLowersTheBalance() {
        val wallet = launch(WalletActivity::class.java)
        waitFor { wallet.findViewById<View>(R.id.btn_withdrawal).isEnabled }
        wallet.findViewById<View>(R.id.btn_withdrawal).performClick()
        // The intent the wallet started is replayed to build WithdrawalActivity.
        val screen = launch(WithdrawalActivity::class.java, shadowOf(wallet).nextStartedActivity)
        val amount = screen.findViewById<EditText>(R.id.et_withdrawal_amount)
        val request = screen.findViewById<View>(R.id.tv_request_withdrawal)

        // The checks run in order, each ending in its own toast: first an empty amount, then 200,
        // which is above the 128.5 balance, then a valid 28.5 with no account bound.
        request.performClick()
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.tv_withdrawal_all).performClick()
        // Withdraw-all fills in the balance without the currency sign.
        assertEquals("128.5", amount.text.toString())
        amount.setText("200")
        request.performClick()
        assertEquals("超过最大可提现金额", ShadowToast.getTextOfLatestToast())
        amount.setText("28.5")
        request.performClick()
        assertEquals("请先绑定提现账户", ShadowToast.getTextOfLatestToast())

        // The unbound-account toast comes with a start of EditWithdrawalAccountActivity, which is
        // captured here and launched.
        val bindIntent = shadowOf(screen).nextStartedActivity
        val bind = launch(EditWithdrawalAccountActivity::class.java, bindIntent)
        assertEquals("绑定提现账号", bind.text(R.id.tv_title))
        val button = bind.findViewById<View>(R.id.btn_bind)
        bind.findViewById<EditText>(R.id.et_name).setText("张三")
        // The bind button stays disabled until both the name field and the account field have
        // text.
        assertFalse(button.isEnabled)
        bind.findViewById<EditText>(R.id.et_account).setText("zhang@example.com")
        assertTrue(button.isEnabled)
        button.performClick()
        waitFor { bind.isFinishing }
        // The bind screen's result is delivered to the withdrawal screen by hand, after which that
        // screen shows the bound account and name.
        shadowOf(screen).receiveResult(bindIntent, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        assertEquals("zhang@example.com", screen.text(R.id.tv_alipay_account))
        assertEquals("张三", screen.text(R.id.tv_name))

        request.performClick()
        // With an account bound, the request shows withdrawal_dialog and sets RESULT_OK on the
        // withdrawal screen.
        waitFor { screen.supportFragmentManager.findFragmentByTag("withdrawal_dialog") != null }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Once RESULT_OK reaches the wallet, 128.5 − 28.5 gives ¥100.0, and the withdrawal list
        // grows from 1 row to 2.
        shadowOf(wallet).receiveResult(Intent(app, WithdrawalActivity::class.java), Activity.RESULT_OK, null)
        waitFor { wallet.text(R.id.tv_balance) == "¥100.0" && wallet.rows(R.id.rv_withdrawal) == 2 }
    }

    @Test
    fun amountFilterKeepsTwoDecimals() {
        // The arguments follow InputFilter.filter(source, start, end, dest, dstart, dend). A
        // leading dot becomes "0.". A third decimal digit after "12.34" is dropped by returning
        // "". A second decimal digit after "12.3" passes unchanged.
        val filter = DecimalInputFilter()
        assertEquals("0.", filter.filter(".", 0, 1, SpannedString(""), 0, 0))
        assertEquals("", filter.filter("5", 0, 1, SpannedString("12.34"), 5, 5))
        assertEquals("5", filter.filter("5", 0, 1, SpannedString("12.3"), 4, 4))
    }
}
