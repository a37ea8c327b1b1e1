/*
 * Drives the settings screen: initView wires each row's click listener to a navigation or dialog
 * action, and bindData reveals the rows meant for logged-in users, starts observing the selected
 * city and listens for logout events. Logout and unregister go through confirmation dialogs to
 * SettingsViewModel. Its city LiveData updates the city label, and a UserLogoutEvent arriving on
 * LiveEventBus hides the logout and share-setting rows again. Tapping the title five times within
 * three seconds opens a dialog whose entered URL is then opened.
 */
package cn.briletia.gumpert.main.ui.account.setting

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import cn.briletia.gumpert.common.dialog.CommonDialog
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.circle.action.ActionShareSettingActivity
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import app.client.core.common.router.ECommerceNavigator
import app.common.utils.ktx.ToastHelper
import app.core.lib.ui.ext.view.hide
import app.core.lib.ui.ext.view.show
import app.common.utils.DeviceUtil
import app.location.LocationHelper
import app.config.url.Urls
import user.account.AccountRepository
import java.io.Serializable

class SettingsActivity : BaseAppActivity() {

    /**
     * For logged-out users these rows keep the visibility set in the layout; both observers are
     * bound to this activity's lifecycle, so they stop delivering once it is destroyed.
     */
    override fun bindData() {
        if (AccountRepository.isLoggedIn()) {
            findViewById<TextView>(R.id.tv_logout).show()
            findViewById<View>(R.id.share_setting_divider).show()
            findViewById<LinearLayout>(R.id.circle_share_setting_container).show()
            findViewById<LinearLayout>(R.id.user_unregister_container).show()
        }
        viewModel.observeSelectedCity(this)
        viewModel.city.observe(this) { showCity(it) }
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this, ::onUserLogout)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<TextView>(R.id.tv_current_version).text = "v" + DeviceUtil.getAppVersion(this)
        // Title taps do nothing visible on their own; each one feeds the five-tap counter in
        // toggleDebugMode.
        findViewById<TextView>(R.id.tv_title).setOnClickListener { toggleDebugMode() }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener { showLogoutDialog() }
        findViewById<LinearLayout>(R.id.city_container).setOnClickListener { openCitySelector() }
        findViewById<LinearLayout>(R.id.service_container).setOnClickListener { openServiceTerms() }
        findViewById<LinearLayout>(R.id.user_unregister_container).setOnClickListener { showUnregisterDialog() }
        findViewById<LinearLayout>(R.id.private_container).setOnClickListener { openPrivacyPolicy() }
        findViewById<LinearLayout>(R.id.circle_share_setting_container).setOnClickListener { openCircleShareSetting() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun getPageName(): String {
        return "设置页"
    }

    /**
     * Sliding window of the last five title-tap times from SystemClock.uptimeMillis, with the
     * oldest at index 0 and the newest at index 4.
     */
    var mHits: LongArray = LongArray(5) // mHits.length == 5

    private fun toggleDebugMode() {
        // 每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        // 为数组最后一位赋值
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        // Fires when the oldest of the last five taps is within 3000 ms of now: taps at 10000,
        // 10500, 11000, 11500 and 12000 give mHits[0] = 10000 >= 12000 - 3000 = 9000, so the
        // dialog opens.
        if (mHits[0] >= (SystemClock.uptimeMillis() - 3000)) {
            // 重新初始化数组
            mHits = LongArray(5)
            Toast.makeText(this, "打开网页测试模式", Toast.LENGTH_LONG).show()
            // The second argument of the dialog callback is treated as a URL and handed to
            // ECommerceNavigator.openUrl.
            CommonDialog(this, R.style.DialogNoTranslucent) { _, url ->
                ECommerceNavigator.openUrl(this, url)
            }.show()
        }
    }

    private fun openPrivacyPolicy() {
        YuanBaoRouter.openResolved(this, Urls.getUserPermissionUrl(), "隐私政策", YuanBaoRouter.MODE_WEB)
    }

    private fun openCircleShareSetting() {
        // Each non-null pair becomes a typed extra on the intent; null pairs are skipped, and null
        // values or unlisted types fall to the else branch and add nothing.
        val params = arrayListOf<Pair<String, Any?>?>()
        val intent = Intent(this, ActionShareSettingActivity::class.java)
        // copy each pair into the intent as an extra of the matching type
        for (pair in params) {
            if (pair != null) {
                val name = pair.first
                // The first matching branch wins, so order matters: String is tested before
                // CharSequence, and Array and ArrayList are cast to Serializable before the
                // general Serializable case.
                when (val value = pair.second) {
                    is Int -> intent.putExtra(name, value)
                    is Byte -> intent.putExtra(name, value)
                    is Char -> intent.putExtra(name, value)
                    is Short -> intent.putExtra(name, value)
                    is Boolean -> intent.putExtra(name, value)
                    is Long -> intent.putExtra(name, value)
                    is Float -> intent.putExtra(name, value)
                    is Double -> intent.putExtra(name, value)
                    is String -> intent.putExtra(name, value)
                    is CharSequence -> intent.putExtra(name, value)
                    is Parcelable -> intent.putExtra(name, value)
                    is Array<*> -> intent.putExtra(name, value as Serializable)
                    is ArrayList<*> -> intent.putExtra(name, value as Serializable)
                    is Serializable -> intent.putExtra(name, value)
                    is BooleanArray -> intent.putExtra(name, value)
                    is ByteArray -> intent.putExtra(name, value)
                    is ShortArray -> intent.putExtra(name, value)
                    is CharArray -> intent.putExtra(name, value)
                    is IntArray -> intent.putExtra(name, value)
                    is LongArray -> intent.putExtra(name, value)
                    is FloatArray -> intent.putExtra(name, value)
                    is DoubleArray -> intent.putExtra(name, value)
                    is Bundle -> intent.putExtra(name, value)
                    is Intent -> intent.putExtra(name, value as Parcelable)
                    else -> Unit
                }
            }
        }
        startActivity(intent)
    }

    /**
     * Confirming only asks the view model to log out; the visible change happens later in
     * onUserLogout when the event arrives.
     */
    private fun showLogoutDialog() {
        AlertDialog.Builder(this)
                .setMessage("是否退出登录?")
                .setPositiveButton("确认") { _, _ -> viewModel.logout() }
                .setNegativeButton("取消") { _, _ -> }
                .show()
    }

    private fun openCitySelector() {
        LocationHelper.selectCity(this)
    }

    private fun openServiceTerms() {
        ECommerceNavigator.openUrl(this, Urls.getDisclaimerUrl())
    }

    /**
     * The dialog only forwards the confirmed request to viewModel.unregister; this activity shows
     * no result for it.
     */
    private fun showUnregisterDialog() {
        AlertDialog.Builder(this)
                .setTitle("确定注销账户？")
                .setMessage("注销后您的账户信息将被彻底删除！")
                .setPositiveButton("确认") { _, _ -> viewModel.unregister() }
                .setNegativeButton("取消") { _, _ -> }
                .show()
    }

    private fun showCity(city: String) {
        findViewById<TextView>(R.id.tv_current_city).text = city
    }

    /**
     * Undoes the logged-in setup from bindData for the logout row, the share-setting row and its
     * divider; the unregister row's visibility is left as it is.
     */
    private fun onUserLogout(event: UserLogoutEvent) {
        ToastHelper.showToast(this, "退出登录成功")
        findViewById<TextView>(R.id.tv_logout).hide()
        findViewById<LinearLayout>(R.id.circle_share_setting_container).hide()
        findViewById<View>(R.id.share_setting_divider).hide()
    }

    /**
     * Created lazily by viewModels on first access, so declaring it after the methods that use it
     * is fine; the instance is kept in this activity's ViewModel store.
     */
    private val viewModel: SettingsViewModel by viewModels()

}
