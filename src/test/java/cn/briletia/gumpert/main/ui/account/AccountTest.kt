/*
 * Robolectric tests of SMS login with image captchas, WeChat binding and the settings screen, run
 * against a StandInServer on the test_host port. Each test builds real activities, clicks and
 * types into their views, and waits for the server's answers by idling the main looper step by
 * step. Outcomes are read from toasts, view visibility, the next started intent, AccountRepository
 * and the server's recorded state. setUp clears the cached user info and turns on checkActivities,
 * so starting an activity that no component resolves throws instead of passing unnoticed.
 */
package cn.briletia.gumpert.main.ui.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.dialog.CommonDialog
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.account.login.LoginViewModel
import cn.briletia.gumpert.main.ui.account.setting.SettingsActivity
import cn.briletia.gumpert.main.ui.circle.action.ActionShareSettingActivity
import cn.briletia.gumpert.main.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import user.account.AccountRepository
import java.net.URI
import java.io.Serializable
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app: BaseApplication = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()

    @Before
    fun setUp() {
        server.start(URI(app.getString(R.string.test_host)).port)
        AccountRepository.userInfo = null
        shadowOf(app).checkActivities(true)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Advances the main looper's simulated clock by ms, running the tasks and delayed messages
     * that fall due in that span.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Hides the package-level waitFor. It runs up to 100 rounds of 100 ms looper time plus 30 ms
     * real sleep, about 3 s real and 10 s simulated. The final assertTrue reports a timeout as a
     * failure rather than returning silently.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(100) { idle(); if (check()) return; Thread.sleep(30) }
        assertTrue("condition not met", check())
    }

    /**
     * Text of the newest toast, or null when none has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun Activity.view(id: Int) = findViewById<View>(id)
    private fun Activity.click(id: Int) = view(id).performClick()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Counts as shown only when the view's own visibility is VISIBLE; unlike isShown, parents are
     * not checked.
     */
    private fun Activity.shown(id: Int) = view(id).visibility == View.VISIBLE
    /**
     * Each call takes the next started intent off the queue, so two calls return different
     * intents.
     */
    private fun next() = shadowOf(app).nextStartedActivity

    /**
     * Builds the activity through Robolectric's full setup, which creates, starts, resumes and
     * makes it visible, using the given intent.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Types the phone, asks for an SMS code, waits for the success toast, then reads the code the
     * server stored for that number; getValue throws if none was stored.
     */
    private fun LoginActivity.sendCode(phone: String): String {
        type(R.id.sms_phone, phone)
        click(R.id.btn_sms_captcha)
        waitFor { toast() == "短信验证码发送成功" }
        return server.state.smsCodes.getValue(phone)
    }

    /**
     * Registers a server session for 13800000001 and saves its login response locally with
     * nickname 小元. The token in AccountRepository is then one the server knows, which the logout
     * test checks against server.state.sessions.
     */
    private fun signIn() = AccountRepository.saveLoginResponse(
        LoginResponse(server.state.newSession("13800000001"), 0, UserInfo(nickname = "小元")))

    @Test
    fun smsLoginNeedsAgreementAndContinuesToTarget() {
        // These extras ask LoginActivity to open SettingsActivity after a successful login; the
        // class travels as a Serializable extra.
        val intent = Intent(app, LoginActivity::class.java).putExtra(LoginActivity.EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN, true)
            .putExtra(LoginActivity.EXTRA_TARGET_CLASS, SettingsActivity::class.java as Serializable)
        val login = launch(LoginActivity::class.java, intent)
        assertTrue(login.shown(R.id.wx_container))
        val box = login.findViewById<CheckBox>(R.id.tv_agreement)
        // Clicking each clickable span in the agreement text starts a web page, and the EXTRA_URL
        // of each started intent is collected.
        val links = (box.text as Spanned).getSpans(0, box.length(), ClickableSpan::class.java)
            .map { it.onClick(box); next().getStringExtra("EXTRA_URL") }
        // The URLs are compared as sets, so span order does not matter but both URLs must appear.
        assertEquals(setOf(R.string.url_disclaimer, R.string.url_user_permission_agreement).map(app::getString).toSet(), links.toSet())

        val code = login.sendCode("13800000001")
        // Right after a successful send, the button is disabled.
        assertFalse(login.view(R.id.btn_sms_captcha).isEnabled)
        login.type(R.id.edit_msg_verification_code, "1234")
        // With the box unchecked, the login is refused at once with the agreement toast, and
        // nothing is awaited.
        login.click(R.id.sms_login)
        assertEquals("您需要阅读《用户服务协议》和《隐私政策》后勾选同意", toast())
        box.isChecked = true
        login.click(R.id.sms_login)
        // With the box checked, the code 1234 gets the code-error toast.
        waitFor { toast() == "短信验证码错误，请检查后重试" }
        login.type(R.id.edit_msg_verification_code, code)
        login.click(R.id.sms_login)
        // The login screen finishes on success; the saved user info and the SettingsActivity start
        // are then checked.
        waitFor { login.isFinishing }
        assertEquals("登录成功", toast())
        assertEquals("小元", AccountRepository.userInfo?.nickname)
        assertEquals(SettingsActivity::class.java.name, next().component?.className)
    }

    @Test
    fun smsSendErrorsAndImageCaptcha() {
        val login = launch(LoginActivity::class.java)
        val button = login.view(R.id.btn_sms_captcha)
        login.type(R.id.sms_phone, "123")
        login.click(R.id.btn_sms_captcha)
        // The toast is read without waiting, so "123" is rejected before any server answer.
        assertEquals("手机号码有误，请检查后重试", toast())
        login.type(R.id.sms_phone, "12000000000")
        login.click(R.id.btn_sms_captcha)
        // 12000000000 needs the wait because it goes to the server, whose send fails; the button
        // is enabled again afterwards.
        waitFor { toast() == "短信验证码发送失败" }
        assertTrue(button.isEnabled)

        login.sendCode("13900000003")
        // A second send right after a successful one brings up the image-captcha row, and the
        // button comes back enabled.
        login.click(R.id.btn_sms_captcha)
        waitFor { login.shown(R.id.container_img_cerification_code) && button.isEnabled }
        // Counts the recorded /sms/send requests, so the next steps can show that a refused tap
        // sent nothing.
        val sends = { server.requests.count { it.path == "/sms/send" } }
        val before = sends()
        login.click(R.id.btn_sms_captcha)
        // With the image row shown but empty, a tap only toasts and the request count stays the
        // same.
        assertEquals("请输入图形验证码", toast())
        assertEquals(before, sends())
        login.type(R.id.edit_img_verification_code, "x")
        login.click(R.id.btn_sms_captcha)
        // The wrong image code x gets its own toast.
        waitFor { toast() == "图形验证码错误，请重新输入" }
        // The test waits until the server holds an image code under login.captchaKey, then types
        // that value back.
        waitFor { server.state.imageCodes[login.captchaKey] != null }
        login.type(R.id.edit_img_verification_code, server.state.imageCodes.getValue(login.captchaKey))
        login.click(R.id.btn_sms_captcha)
        waitFor { toast() == "短信验证码发送成功" }
    }

    @Test
    fun weChatAnswerWithNewCodeSwitchesToBindModeAndBinds() {
        val login = launch(LoginActivity::class.java)
        val box = login.findViewById<CheckBox>(R.id.tv_agreement)
        box.isChecked = true
        login.click(R.id.btn_login_weixin)
        // The view model's wxState after the tap goes into the answer, together with code wx-7.
        val wxState = ViewModelProvider(login)[LoginViewModel::class.java].wxState
        // onResp is called directly on a built WXEntryActivity, as WeChat's reply would reach it.
        launch(WXEntryActivity::class.java).onResp(SendAuth.Resp().apply { code = "wx-7"; state = wxState })
        // The code wx-7 switches the screen to bind mode: the button reads 绑定, the WeChat row
        // hides, the box is cleared and the bind title shows.
        waitFor { login.findViewById<TextView>(R.id.sms_login).text.toString() == "绑定" }
        assertFalse(login.shown(R.id.wx_container) || box.isChecked)
        assertTrue(login.shown(R.id.phone_bind_title))

        login.type(R.id.edit_msg_verification_code, login.sendCode("13900000005"))
        // The agreement must be checked again because switching to bind mode cleared it.
        box.isChecked = true
        login.click(R.id.sms_login)
        waitFor { login.isFinishing }
        assertTrue(AccountRepository.isLoggedIn())
        // The server's user record for the bound phone lists wx-7 first in its wx array.
        assertEquals("wx-7", server.state.users.getAsJsonObject("13900000005").getAsJsonArray("wx")[0].asString)
    }

    /**
     * Taps the positive button of the newest AlertDialog.
     */
    private fun confirm() =
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Rows shown only while signed in; the tests that need it check user_unregister_container
     * alongside them.
     */
    private val accountRows = intArrayOf(R.id.tv_logout, R.id.share_setting_divider, R.id.circle_share_setting_container)

    @Test
    fun loggedInSettingsLogsOutFromEitherDialog() {
        // The logout row and the unregister row each open a confirm dialog; each pass signs in
        // again and repeats the same checks.
        for (row in intArrayOf(R.id.tv_logout, R.id.user_unregister_container)) {
            signIn()
            val token = AccountRepository.userToken
            val settings = launch(SettingsActivity::class.java)
            assertEquals("设置", settings.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals("v2.1.3", settings.findViewById<TextView>(R.id.tv_current_version).text.toString())
            // With a session, the account rows and the unregister row are all visible.
            assertTrue((accountRows + R.id.user_unregister_container).all { settings.shown(it) })
            settings.click(row)
            confirm()
            waitFor { !AccountRepository.isLoggedIn() }
            // One more 100 ms idle runs work queued after the login state changed, before the
            // toast is read.
            idle()
            assertEquals("退出登录成功", toast())
            assertTrue(accountRows.none { settings.shown(it) })
            // The server no longer knows the old token, so the logout reached it.
            assertNull(server.state.sessions[token])
        }
    }

    @Test
    fun loggedOutSettingsShowsNoAccountRowsAndOtherRowsOpen() {
        val settings = launch(SettingsActivity::class.java)
        // Without a session, none of the account rows or the unregister row is visible.
        assertTrue((accountRows + R.id.user_unregister_container).none { settings.shown(it) })
        val city = settings.findViewById<TextView>(R.id.tv_current_city)
        assertEquals("北京", city.text.toString())
        settings.click(R.id.city_container)
        // List item 1 changes the city from 北京 to 上海.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        assertEquals("上海", city.text.toString())
        // The private_container row opens url_user_permission_agreement, and the service_container
        // row opens url_disclaimer.
        settings.click(R.id.private_container)
        assertEquals(app.getString(R.string.url_user_permission_agreement), next().getStringExtra("EXTRA_URL"))
        settings.click(R.id.service_container)
        assertEquals(app.getString(R.string.url_disclaimer), next().getStringExtra("EXTRA_URL"))
        // The share-setting row opens ActionShareSettingActivity even without a session.
        settings.click(R.id.circle_share_setting_container)
        assertEquals(ActionShareSettingActivity::class.java.name, next().component?.className)
    }

    @Test
    fun fiveTapsWithinThreeSecondsOpenWebTestMode() {
        val settings = launch(SettingsActivity::class.java)
        idle(3_000)
        // Five taps 800 ms apart fall at 0, 0.8, 1.6, 2.4 and 3.2 s, spanning more than 3 s, so no
        // toast appears.
        repeat(5) { settings.click(R.id.tv_title); idle(800) }
        assertNull(toast())
        // The 3 s pause lets the earlier taps lapse before the quick series.
        idle(3_000)
        // Four taps 100 ms apart are not enough. The fifth, at 0.4 s, opens the test mode.
        repeat(4) { settings.click(R.id.tv_title); idle(100) }
        assertNull(toast())
        settings.click(R.id.tv_title)
        assertEquals("打开网页测试模式", toast())
        // The dialog's confirm button passes the typed URL on as the EXTRA_URL of the page it
        // starts.
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        dialog.findViewById<EditText>(R.id.et_url).setText("http://127.0.0.1:18080/h5/test")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("http://127.0.0.1:18080/h5/test", next().getStringExtra("EXTRA_URL"))
    }
}
