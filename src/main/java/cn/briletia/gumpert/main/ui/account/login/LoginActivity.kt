/*
 * Runs the login screen: phone plus SMS code login, Wx login, and phone binding when the server
 * asks for it. Click handlers read the input fields, check them and the agreement checkbox, then
 * call LoginViewModel. bindData observes the view model's three results and routes each to an
 * on…Result handler. Those handlers react to server status codes by showing toasts, revealing the
 * image captcha or switching to bind mode. The flags imgCaptchaShown and bindMode then change what
 * the next click sends, and on success the activity closes and may open a target activity named in
 * its own intent.
 */
package cn.briletia.gumpert.main.ui.account.login

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.consts.Flavors
import cn.briletia.gumpert.main.model.beans.ShanYanToken
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.widget.TimeCountTextView
import cn.briletia.gumpert.umeng.WxLoginResult
import app.base.BuildConfig
import app.common.utils.JsonUtils
import app.core.module.common.util.ext.image.loadUrl
import cn.briletia.gumpert.common.utils.ext.showToast
import app.config.url.ErrorCodes
import app.config.url.Urls
import app.core.kit.main.sdk.shanyan.ShanYanUtils
import app.login.PrivacyPolicySpan
import app.login.UserAgreementSpan
import h.g.a.a_2
import h.g.a.e.d_2
import java.util.UUID

/**
 * 登录页面
 */
class LoginActivity : BaseAppActivity() {
    companion object {
        /**
         * Callers set this boolean extra to true and put a Class under EXTRA_TARGET_CLASS to have
         * jumpAfterLogin open that class after a successful login; without both, a successful
         * login just closes this screen.
         */
        const val EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN: String = "EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN"
        const val EXTRA_TARGET_CLASS: String = "extra_target_class"
    }

    override fun getLayoutId() = R.layout.login_activity

    override fun getPageName(): String = "登录页"

    /**
     * 图形验证码是否已展示
     */
    private var imgCaptchaShown: Boolean = false


    /**
     * 图形验证码key，刷新图形验证码时随机生成
     */
    var captchaKey: String = ""
    /**
     * Obtained through viewModels(), so the same LoginViewModel instance is kept across
     * configuration changes of this activity.
     */
    private val viewModel by viewModels<LoginViewModel>()


    /**
     * 绑定模式
     */
    private var bindMode = false


    override fun bindData() {
        // Login responses go to onLoginResult, SMS send results to onSendCaptchaResult and Wx
        // results to onWxLoginResult; the handlers change views and flags directly.
        viewModel.apply {
            loginResponse.observe(this@LoginActivity) {
                onLoginResult(it)
            }

            smsCaptchaResult.observe(this@LoginActivity) {
                onSendCaptchaResult(it)
            }

            wxLoginResult.observe(this@LoginActivity) {
                onWxLoginResult(it)
            }
        }
    }

    override fun initView() {
        // For the JIOJIO and YOUWA build flavors the Wx login container is hidden, so those builds
        // offer only the SMS path.
        if (Flavors.JIOJIO.value == BuildConfig.FLAVOR || Flavors.YOUWA.value == BuildConfig.FLAVOR) {
            findViewById<LinearLayout>(R.id.wx_container).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<TimeCountTextView>(R.id.btn_sms_captcha).setOnClickListener { onSendCaptchaClick(it) }
        findViewById<ImageView>(R.id.img_pic_verification_code).setOnClickListener { onCaptchaImageClick(it) }
        findViewById<TextView>(R.id.sms_login).setOnClickListener { onSmsLoginClick(it) }
        findViewById<ImageView>(R.id.btn_login_weixin).setOnClickListener { onWxLoginClick(it) }
        setupAgreementText()
    }


    /**
     * 一键登录调起
     */
    private fun oneClickLogin() {
        if (ShanYanUtils.isAvailable()) {
            a_2.b().a(
                d_2.a_2()
                    .d(ContextCompat.getDrawable(this, R.mipmap.ic_launcher))
                    .l(110)
                    .a(50)
                    .a(45)
                    .x(170)
                    .W(230)
                    .d(250)
                    .A(true)
                    .a(getDrawable(R.drawable.bkg_login_title_scale))
                    .c(getDrawable(R.drawable.shape_app_theme_btn))
                    .b("用户服务协议", Urls.getDisclaimerUrl())
                    .d("隐私政策", Urls.getUserPermissionUrl())
                    .a(0xFF666666.toInt(), 0xFF00B36E.toInt())
                    .b(getDrawable(R.drawable.ic_agreement_checked))
                    .g(getDrawable(R.drawable.ic_agreement_uncheck))
                    .a()
            )

            a_2.b().a(false, ::ignoreCallback) { code, result ->
                onShanYanResult(code, result)
            }
        } else {
            showToast("一键登录调起失败，请使用短信验证码登录")
        }
    }

    /**
     * 刷新图形验证码
     */
    private fun refreshImgCaptcha() {
        // The key is a dashless random UUID (32 hex characters). It goes into the image URL here
        // and is later sent as captcha_id with the typed code, so the server can match the code
        // to this image. Each refresh replaces the key, so a code typed for an older image no
        // longer matches.
        captchaKey = UUID.randomUUID().toString()
        captchaKey = captchaKey.replace("-", "")
        // Placeholder and error use the same drawable, so a slow load and a failed load look alike
        // until the new image arrives.
        val view = findViewById<ImageView>(R.id.img_pic_verification_code)
        view.loadUrl(Urls.getImageCaptchaUrl() + captchaKey, placeHolder = R.drawable.img_captcha_loading_failed,
            error = R.drawable.img_captcha_loading_failed)
    }

    private fun setupAgreementText() {
        val agreement = getText(R.string.user_agreement_remind).toString()
        val spannable = SpannableString(agreement)
        val color = resources.getColor(R.color.colorAccent)

        val privacyPolicy = "《隐私政策》"
        // 《隐私政策》 is 6 characters, so if it starts at index 20 the span covers 20 up to 26, end
        // exclusive; the resource text must contain this title verbatim for indexOf to find it.
        val privacyIndex = agreement.indexOf(privacyPolicy)
        spannable.setSpan(PrivacyPolicySpan(this, color),
            privacyIndex,
            privacyIndex + privacyPolicy.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val userAgreement = "《用户服务协议》"
        // 《用户服务协议》 is 8 characters long; the two spans are placed independently, so their order in
        // the text does not matter.
        val agreementIndex = agreement.indexOf(userAgreement)
        spannable.setSpan(UserAgreementSpan(this, color),
            agreementIndex,
            agreementIndex + userAgreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod lets the clickable spans receive taps; it is set on the same checkbox
        // whose checked state checkAgreement later reads.
        findViewById<CheckBox>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<CheckBox>(R.id.tv_agreement).text = spannable
    }

    //<editor-fold desc="点击事件">
    /**
     * 返回
     */
    fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * 发送短信验证码
     */
    fun onSendCaptchaClick(view: View) {
        val phone = findViewById<EditText>(R.id.sms_phone).text.toString()
        val imgCaptcha = findViewById<EditText>(R.id.edit_img_verification_code).text.toString()

        // Validation runs before the countdown starts, so a rejected phone number or empty image
        // code leaves the button usable.
        if (!validateInputs(phone, imgCaptcha)) {
            return
        }

        val captchaButton = findViewById<TimeCountTextView>(R.id.btn_sms_captcha)
        // The countdown starts before the server answers; onSendCaptchaResult calls reset() on any
        // error so the user can retry at once.
        captchaButton.startCount()
        // Once the server has asked for an image captcha, every later request carries the current
        // captchaKey together with the typed code.
        if (imgCaptchaShown) { // 携带图形验证码
            viewModel.getSmsCaptcha(phone,
                captcha_id = captchaKey,
                captcha_code = imgCaptcha)
        } else {
            viewModel.getSmsCaptcha(phone)
        }
    }

    /**
     * 刷新图形验证码图片
     */
    fun onCaptchaImageClick(view: View) {
        refreshImgCaptcha()
    }

    /**
     * 发起短信登录
     */
    fun onSmsLoginClick(view: View) {
        // The agreement is checked first, so no field is validated until the box is ticked.
        if (!checkAgreement()) return
        val phone = findViewById<EditText>(R.id.sms_phone).text.toString()
        val msgCaptcha = findViewById<EditText>(R.id.edit_msg_verification_code).text.toString()
        if (!StringUtils.isPhoneNumber(phone)) {
            showToast("手机号码有误，请检查后重试")
        } else if (!StringUtils.isValidVerificationCode(msgCaptcha)) {
            showToast("请输入短信验证码")
        } else {
            // bindMode is set only by switchToBindMode and never cleared in this class, so after
            // that every click of this button calls loginByWx with the phone and SMS code.
            if (bindMode) {
                viewModel.loginByWx(phone, msgCaptcha)
            } else {
                viewModel.loginByVerifyCode(phone, msgCaptcha)
            }
        }
    }

    /**
     * 发起微信登录
     */
    fun onWxLoginClick(view: View) {
        if (!checkAgreement()) return
        viewModel.requestWxLogin(this, this)
    }
    //</editor-fold>

    private fun checkAgreement(): Boolean {
        if (!findViewById<CheckBox>(R.id.tv_agreement).isChecked) {
            showToast("您需要阅读《用户服务协议》和《隐私政策》后勾选同意")
            return false
        }
        return true
    }

    private fun validateInputs(phone: String, imgCaptcha: String): Boolean {
        if (!StringUtils.isPhoneNumber(phone)) {
            showToast("手机号码有误，请检查后重试")
            return false
        }

        // Without a shown image captcha, any text in that field is ignored; once shown, only
        // emptiness is checked here and correctness is left to the server.
        if (imgCaptchaShown) { // 展示了图形验证码，则需要验证
            if (StringUtils.isEmpty(imgCaptcha)) {
                showToast("请输入图形验证码")
                return false
            }
        }

        return true
    }

    //<editor-fold desc="处理服务器结果">
    /**
     * 登录接口返回结果
     */
    fun onLoginResult(result: APIResult<*>) {
        when (result) {
            is APIResult.Success -> {
                showToast("登录成功")
                // finish() only marks the activity to close, so jumpAfterLogin can still read this
                // activity's intent and start the next screen.
                finish()
                jumpAfterLogin()
            }
            is APIResult.Error -> {
                // Known statuses each get one reaction and unknown ones fall back to a generic
                // failure toast; IMAGE_CAPTCHA_REQUIRED makes the next SMS request include the
                // image code.
                when (result.exception.status) {
                    ErrorCodes.SMS_CODE_EXPIRED -> showToast("短信验证码已过期，请重新获取")
                    ErrorCodes.IMAGE_CAPTCHA_REQUIRED -> showImgCaptcha()
                    ErrorCodes.SMS_CODE_WRONG -> showToast("短信验证码错误，请检查后重试")
                    ErrorCodes.PHONE_BINDING_REQUIRED -> {
                        showToast("请绑定手机号")
                        // The SMS form becomes a bind form, so the next sms_login click goes to
                        // loginByWx instead of loginByVerifyCode.
                        switchToBindMode()
                    }
                    ErrorCodes.PHONE_BOUND_TO_OTHER_WECHAT -> showToast("手机号已绑定其他微信账号")
                    else -> showToast("登录失败")
                }
            }
        }
    }

    /**
     * 发送短信验证码的接口返回结果
     */
    fun onSendCaptchaResult(result: APIResult<*>) {
        when (result) {
            is APIResult.Error -> {
                when (result.exception.status) {
                    ErrorCodes.SMS_SEND_FAILED -> showToast("短信验证码发送失败")
                    ErrorCodes.IMAGE_CAPTCHA_REQUIRED -> showImgCaptcha()
                    // A wrong image code also calls showImgCaptcha, which makes a new key and
                    // image, so the user types against a fresh image.
                    ErrorCodes.IMAGE_CAPTCHA_WRONG -> {
                        showImgCaptcha()
                        showToast("图形验证码错误，请重新输入")
                    }
                    else -> showToast("短信验证码发送失败，请重试")
                }
                // Runs after any error status, including unknown ones, so the send button is
                // usable again whatever went wrong.
                findViewById<TimeCountTextView>(R.id.btn_sms_captcha).reset()
            }
            else -> {
                // Any result that is not an Error is treated as a successful send.
                showToast("短信验证码发送成功")
            }
        }
    }

    /**
     * 1911短信验证码已过期, 1912短信验证码发送失败, 1913图形验证码显示, 1914图形验证码错误, 1915短信验证码错误
     */
    private fun showImgCaptcha() {
        showToast("请输入图形验证码")
        findViewById<LinearLayout>(R.id.container_img_cerification_code).visibility = View.VISIBLE
        findViewById<View>(R.id.img_captcha_divider).visibility = View.VISIBLE
        // With the flag set, the next send includes captcha_id and captcha_code; calling this
        // again while the captcha is already shown just replaces the key and the image.
        imgCaptchaShown = true
        refreshImgCaptcha()
    }

    /**
     * 切换到绑定模式
     */
    private fun switchToBindMode() {
        bindMode = true
        // The agreement box is cleared, so the user must tick it again before binding, and the
        // logo and Wx container are hidden while the button is relabelled 绑定.
        findViewById<CheckBox>(R.id.tv_agreement).isChecked = false
        findViewById<LinearLayout>(R.id.wx_container).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_login_logo).visibility = View.GONE
        findViewById<TextView>(R.id.sms_login).text = "绑定"
        findViewById<LinearLayout>(R.id.phone_bind_title).visibility = View.VISIBLE
    }

    fun onWxLoginResult(result: WxLoginResult) {
        // Shows the tip carried by the Wx result, then calls loginByWx with no phone or code,
        // unlike the bind path, which passes both.
        showToast(result.tipMessage)
        viewModel.loginByWx()
    }

    //</editor-fold>


    /**
     * 一键登录的结果回调
     */
    fun onShanYanResult(code: Int, result: String) {
        a_2.b().a()
        // Only code 1000 leads to parsing the result JSON into a ShanYanToken and logging in with
        // it; any other code shows a toast pointing to SMS login.
        if (code == 1000) {
            val shanYanToken = JsonUtils.fromJson(result, ShanYanToken::class.java)
            viewModel.loginByShanYan(shanYanToken)
        } else {
            showToast("一键登录失败，请使用短信验证码登录")
        }
    }

    /**
     * 授权页拉起结果，不做处理
     */
    private fun ignoreCallback(code: Int, result: String) {

    }


    /**
     * 登录后跳转
     */
    private fun jumpAfterLogin() {
        // A missing boolean extra reads as false, so callers that set nothing get no jump.
        val shouldDoJump = intent.getBooleanExtra(EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN, false)
        val targetClass = intent.getSerializableExtra(EXTRA_TARGET_CLASS)
        if (!shouldDoJump) return
        if (targetClass == null) return
        // A serializable extra that is not a Class is silently ignored.
        if (targetClass is Class<*>) {
            val intent = Intent(this, targetClass)
            // All of this activity's extras, including the two jump keys, are copied onto the new
            // intent, so the target receives whatever the caller passed to login.
            this@LoginActivity.intent.extras?.let { intent.putExtras(it) }
            startActivity(intent)
        }
    }
}
