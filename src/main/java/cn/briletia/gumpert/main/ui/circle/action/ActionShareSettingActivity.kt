/*
 * Lets a logged-in user turn circle sharing on or off. The screen shows either the open panel or
 * the close panel, based on the cached user info. It asks the account repository to change the
 * setting and shows a loading dialog until the repository calls back through onResult. The panels
 * are redrawn when a user-info change event arrives, not in onResult, so the visible state follows
 * the repository's event.
 */
package cn.briletia.gumpert.main.ui.circle.action

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import app.common.utils.ktx.ToastHelper
import user.account.AccountRepository
import app.circle.action.ShareSettingSpan
import cn.briletia.gumpert.common.base.BaseResultCallback
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.UserInfoChangedEvent
import cn.briletia.gumpert.main.ui.BaseAppActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_action_share_setting.*

class ActionShareSettingActivity : BaseAppActivity(), BaseResultCallback {

    override fun getLayoutId(): Int = R.layout.activity_action_share_setting

    override fun getPageName(): String = "社交圈设置页"

    override fun initView() {
        iv_back.setOnClickListener { onBackClick(it) }
        tv_title.text = "社交圈设置"
        tv_open_button.setOnClickListener { onOpenClick(it) }
        tv_close_button.setOnClickListener { onCloseClick(it) }

        val linkText = "社交圈隐私保护详情"
        // The prefix is 7 characters long, so the spans cover characters 7 up to 7 + 9 = 16 of the
        // 16-character text, which is the whole trailing link text.
        val sp = SpannableStringBuilder(
            "我已阅读并同意" + linkText
        )
        val clickableSpan = ShareSettingSpan(this)
        /**
         * 参二： 起始位置
         * 参三：结束位置+1
         *
         */
        val colorSpan = ForegroundColorSpan(
            Color.parseColor("#3174f6")
        )
        sp.setSpan(
            clickableSpan,
            7,
            linkText.length + 7,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            colorSpan,
            7,
            linkText.length + 7,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Without a link movement method, the clickable span receives no taps.
        cb_aggrement.movementMethod = LinkMovementMethod.getInstance()
        cb_aggrement.text = sp
    }

    override fun bindData() {
        if (!AccountRepository.isLoggedIn()) {
            finish()
        }
        updateOpenState()

        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this) {
            onUserInfoChanged(it)
        }
    }

    private fun onUserInfoChanged(event: UserInfoChangedEvent) {
        updateOpenState()
    }

    // Called by the repository for both the open and close requests; it only hides the dialog,
    // whether or not the call succeeded.
    override fun onResult(success: Boolean) {
        hideLoadingDialog()
    }

    private fun updateOpenState() {
        val userInfo = AccountRepository.getUserInfo()
        // A null user, or any open_circle value other than 1, counts as closed and shows the open
        // panel.
        if (userInfo != null && userInfo.open_circle == 1) {
            ll_open_container.visibility = View.GONE
            ll_close_container.visibility = View.VISIBLE
        } else {
            ll_open_container.visibility = View.VISIBLE
            ll_close_container.visibility = View.GONE
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onOpenClick(view: View) {
        // Opening requires the agreement box to be checked, while closing needs no agreement.
        if (!cb_aggrement.isChecked) {
            ToastHelper.showToast(this, "请阅读并同意《社交圈隐私保护详情》")
            return
        }

        showLoadingDialog()
        AccountRepository.setCircleOpen(true, this)
    }

    private fun onCloseClick(view: View) {
        showLoadingDialog()
        AccountRepository.setCircleOpen(false, this)
    }

}
