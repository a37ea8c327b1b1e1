/*
 * Robolectric tests of YuanBaoRouter.openUrl. Each test checks what a URL leads to: an activity
 * intent with particular extras, the share dialog, or an upgrade toast when no activity starts.
 * open() routes from a host FragmentActivity, runs the posted work and pops the host's next
 * started intent. Login state is set inside the tests because the wallet route and web links with
 * need_login check it. The last test follows a push message through RedirectActivity, either via
 * SplashActivity or straight to the web page.
 */
package cn.briletia.gumpert.main.utils

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.ui.RedirectActivity
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.account.message.MessageActivity
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity
import cn.briletia.gumpert.main.ui.main.MainActivity
import cn.briletia.gumpert.main.ui.splash.SplashActivity
import cn.briletia.gumpert.main.ui.web.WebViewActivity
import cn.briletia.gumpert.umeng.dialog.ShareDialog
import com.umeng.message.PushAgent
import com.umeng.umcrash.UMCrash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import user.account.AccountRepository
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class RouterTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * JUnit 4 creates a new instance of the class for each test, so every test gets a fresh,
     * resumed host.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Returns null when the URL started no activity, as with the share dialog or an unknown host.
     */
    private fun open(url: String): Intent? {
        YuanBaoRouter.openUrl(host, url)
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(host).nextStartedActivity
    }
    private fun Intent.target() = component!!.className

    @Test fun webLinksOpenTheWebPageInTheirMode() {
        // _platform in the query is replaced by android, and plain http links open WebViewActivity
        // with EXTRA_NEED_ORIGIN_UA false.
        val page = open("http://127.0.0.1:18080/h5/a?p=_platform")!!
        assertEquals(WebViewActivity::class.java.name, page.target())
        assertEquals("http://127.0.0.1:18080/h5/a?p=android", page.getStringExtra("EXTRA_URL"))
        assertFalse(page.getBooleanExtra("EXTRA_NEED_ORIGIN_UA", false))
    }

    @Test fun deepLinksOpenTheirScreensByHost() {
        AccountRepository.clearLoginData()
        // page_url is URL-decoded into EXTRA_RELOAD_URL, and reload=true sets EXTRA_NEED_RELOAD.
        val home = open("yuanbao://main_page?page_url=http%3A%2F%2Fx%2Fh&reload=true")!!
        assertEquals(MainActivity::class.java.name, home.target())
        assertEquals(MainPageTabType.HOME, home.getSerializableExtra("EXTRA_JUMP_TO_TAB"))
        assertEquals("http://x/h", home.getStringExtra("EXTRA_RELOAD_URL"))
        assertTrue(home.getBooleanExtra("EXTRA_NEED_RELOAD", false))
        // The host is matched without regard to case, so Mine selects the MINE tab.
        assertEquals(MainPageTabType.MINE, open("yuanbao://Mine")!!.getSerializableExtra("EXTRA_JUMP_TO_TAB"))
        assertEquals(LoginActivity::class.java.name, open("yuanbao://login")!!.target())
        assertEquals(MessageActivity::class.java.name, open("yuanbao://message")!!.target())
        val url = URLEncoder.encode("http://127.0.0.1:18080/h5/w", "UTF-8")
        // The url parameter is decoded, and need_full_screen=1 counts as true.
        val web = open("yuanbao://web?url=$url&title=T&need_full_screen=1")!!
        assertEquals(WebViewActivity::class.java.name, web.target())
        assertEquals("http://127.0.0.1:18080/h5/w", web.getStringExtra("EXTRA_URL"))
        assertEquals("T", web.getStringExtra("EXTRA_TITLE"))
        assertTrue(web.getBooleanExtra("EXTRA_NEED_FULL_SCREEN", false))
        open("yuanbao://share?title=T&summary=S&link=http%3A%2F%2Fx%2Fs&imgurl=http%3A%2F%2Fx%2Fi.png")
        assertNotNull(host.supportFragmentManager.findFragmentByTag("SHARE_DIALOG") as ShareDialog)
        // An unknown host such as lottery starts nothing and shows the upgrade toast.
        assertEquals(null, open("yuanbao://lottery"))
        assertEquals("您当前版本不支持，请升级至最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test fun walletAndLoginPagesAskForLoginFirst() {
        AccountRepository.clearLoginData()
        // Signed out, the wallet route opens LoginActivity with WalletActivity as the target class
        // and the jump-after-login flag set. Once signed in, the same URL opens WalletActivity
        // directly.
        val login = open("yuanbao://wallet")!!
        assertEquals(LoginActivity::class.java.name, login.target())
        assertEquals(WalletActivity::class.java, login.getSerializableExtra("extra_target_class"))
        assertTrue(login.getBooleanExtra("EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN", false))
        assertEquals(LoginActivity::class.java.name, open("yuanbao://web?url=http%3A%2F%2Fx&need_login=1")!!.target())
        AccountRepository.saveLoginResponse(LoginResponse("tk", 0, UserInfo(id = 1)))
        assertEquals(WalletActivity::class.java.name, open("yuanbao://wallet")!!.target())
    }

    @Test fun offlinePushOpensItsTargetThroughTheSplashOrTheRouter() {
        assertNotNull(UMCrash.getReporter()) // the start's push init starts Umeng's common SDK, and with it UMCrash
        // A delivered push URL starts RedirectActivity from the application context.
        PushAgent.getInstance(app).deliverMessage("http://127.0.0.1:18080/h5/push")
        val redirect = shadowOf(app).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, redirect.target())
        // With the default extras, RedirectActivity starts SplashActivity and passes the URL in
        // EXTRA_REDIRECT_URL.
        val splash = shadowOf(Robolectric.buildActivity(RedirectActivity::class.java, redirect).setup().get()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.target())
        assertEquals("http://127.0.0.1:18080/h5/push", splash.getStringExtra(SplashActivity.EXTRA_REDIRECT_URL))
        // The same intent is reused with need_show_splash set to false. RedirectActivity then
        // opens WebViewActivity directly and finishes itself.
        redirect.putExtra("need_show_splash", false)
        val direct = Robolectric.buildActivity(RedirectActivity::class.java, redirect).setup().get()
        assertEquals(WebViewActivity::class.java.name, shadowOf(direct).nextStartedActivity.target())
        assertTrue(direct.isFinishing)
    }
}
