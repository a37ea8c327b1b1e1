/*
 * Runs the launch screen. It shows the privacy dialog first if it has not been agreed to, and then
 * asks for storage, location and phone-state permissions. Each permission outcome ends in
 * runSplashJob, which waits for an optional ad from SplashAdViewModel. If one arrives, it shows
 * the ad with a countdown. It then routes to the guide, a redirect address or the main screen. The
 * flags hasAdGroup and splashJob are shared between the observer, the coroutine and the click
 * handlers, so a tap on the ad or the skip button cancels the timed route before routing itself.
 */
package cn.briletia.gumpert.main.ui.splash

import android.Manifest
import android.content.Intent
import androidx.activity.viewModels
import app.shared.core.advert.view.AdViewHelper
import app.base.AppInitializer
import base.lib.app.business.account.AccountHelper
import base.lib.app.business.statusbar.StatusBarHelper
import base.lib.app.business.ui.privacy.dialog.PrivacyPolicyDialog
import androidx.lifecycle.lifecycleScope
import app.common.utils.DeviceUtil
import base.lib.app.core.util.dialog.PermissionDialogHelper
import app.core.module.common.util.ext.image.load
import app.core.module.common.util.ext.image.loadImage
import app.ktx.permission.requestPermissionsWithCallbacks
import app.core.client.common.util.storage.preference.getPreference
import app.core.lib.ui.ext.view.show
import app.location.LocationHelper
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.guide.GuideActivity
import cn.briletia.gumpert.main.ui.main.MainActivity
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import com.gyf.immersionbar.ImmersionBar
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SplashActivity : BaseAppActivity() {
    override fun getTargetClass(): Class<*>? {
        return null
    }

    override fun getPageName(): String {
        return "开机屏"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    private val viewModel by viewModels<SplashAdViewModel>()

    private var hasAdGroup = false

    private var splashJob: Job? = null

    private var hasRedirectUrl = false

    private var redirectUrl = ""

    override fun bindData() {
        // The redirect address comes from the launching intent. A missing extra becomes an empty
        // string, which later sends the user to the main screen.
        val url = intent.getStringExtra(EXTRA_REDIRECT_URL)
        redirectUrl = url ?: ""
        hasRedirectUrl = !StringUtils.isEmpty(redirectUrl)
    }

    override fun initImmersionBar() {
        StatusBarHelper.initStatusBar(this)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView() {
        loadImage(iv_background, R.drawable.bkg_splash_img, RequestOptions.centerCropTransform())
        // Permissions are only requested after privacy agreement. Otherwise the dialog's dismissal
        // starts the permission step.
        if (AppInitializer.hasAgreedPrivacy(this)) {
            initPermission()
        } else {
            showPrivacyDialog()
        }
    }

    private fun initPermission() {
        requestPermissionsWithCallbacks(arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE)
        ) {
            onGranted {
                LocationHelper.onPermissionGranted()
                runSplashJob()
            }
            onDenied {
                runSplashJob()
            }
            // Before the system asks again, an explanatory dialog is shown. Confirming it re-runs
            // the pending request.
            onRationale { request ->
                requestPermissionsWithCallback(request.permissions.toTypedArray()) {
                    request.requestPermissions()
                }
            }
            onNeverAskAgain {
                runSplashJob()
            }
        }
    }

    private fun routeByGuideVersion() {
        // The guide is shown whenever the stored version is lower than the installed version code.
        // For example, a stored 0 (never shown) against version code 12 opens the guide.
        if (getPreference(GuideActivity.LAST_SHOW_GUIDE_VERSION_KEY, 0) < DeviceUtil.getVersionCode(this)) {
            gotoGuide()
            return
        }
        routeToRedirectOrMain()
    }

    private fun gotoGuide() {
        startActivity(Intent(this, GuideActivity::class.java))
        finish()
    }

    private fun gotoMain() {
        Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops the activities
            // above it, instead of stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(this)
        }
        finish()
    }

    private fun routeToRedirectOrMain() {
        if (StringUtils.isEmpty(redirectUrl)) {
            gotoMain()
        } else {
            // The redirect is opened from this screen, which finishes right after, so the target
            // replaces the splash in the back stack.
            YuanBaoRouter.openUrl(this@SplashActivity, redirectUrl)
        }
        finish()
    }

    private fun runSplashJob() {
        LocationHelper.init()
        AccountHelper.init()
        viewModel.adGroup.observe(this) {
            // The flag only ever turns true. It must be set within the 2-second delay below to
            // count.
            if (!it.isEmpty()) {
                hasAdGroup = true
            }
        }
        // The ad group only has those 2 seconds to arrive. With no ads the user waits 3 seconds in
        // total before routing; with an ad it is 2 seconds plus the 4-second countdown. The job
        // ends with this screen, so leaving it early routes nowhere.
        splashJob = lifecycleScope.launch {
            delay(2000)
            // 广告准备好之前，2s的延迟时间
            if (!hasAdGroup) {
                delay(1000)
                routeByGuideVersion()
                return@launch
            }
            // 广告准备好，显示广告
            showAdView()
            // 等待广告展示倒计时完毕
            showJumpOutTimer()
            // A tap on the ad or skip button cancels the job and routes on its own. This check
            // keeps a cancelled job from routing a second time.
            if (isActive) {
                routeByGuideVersion()
            }
        }
    }

    private fun showPrivacyDialog() {
        val privacyDialog = PrivacyPolicyDialog(this)
        // Any dismissal of the privacy dialog records agreement and continues to the permission
        // request.
        privacyDialog.setOnDismissListener {
            AppInitializer.agreePrivacy(this)
            initPermission()
        }
        privacyDialog.show()
    }

    private fun showAdView() {
        // Only the first ad in the group is used. With no ad, nothing is bound or shown, but the
        // job still runs the countdown.
        val ad: ObviTroAd? = viewModel.adGroup.value?.firstOrNull()
        if (ad != null) {
            AdViewHelper.bindAd(ad_image, ad)
            advert.show()
            ad_image.load(ad.image_url)
            ad_image.setOnClickListener {
                // The job is cancelled before routing, so the countdown coroutine cannot also
                // route.
                splashJob?.cancel()
                routeByGuideVersion()
                // The touch-down and touch-up points of the tap are stored on the ad before the
                // click is reported.
                ad.setPoint(ad_image.downPoint, ad_image.upPoint)
                AdViewHelper.onAdClicked(ad_image)
            }
            jump_out.setOnClickListener {
                splashJob?.cancel()
                routeByGuideVersion()
            }
        }
    }

    /**
     * Counts down from 4 to 1, one second per step, for 4 seconds in all. It suspends the calling
     * coroutine until the label reads only the skip text.
     */
    private suspend fun showJumpOutTimer() {
        jump_out.text = "4 跳过"
        delay(1000)
        jump_out.text = "3 跳过"
        delay(1000)
        jump_out.text = "2 跳过"
        delay(1000)
        jump_out.text = "1 跳过"
        delay(1000)
        jump_out.text = "跳过"
    }

    /**
     * 申请权限
     * 拒绝后再次弹起 dialog
     * @param permissions 申请的 权限列表
     * @param onConfirm 确认回调
     */
    private fun requestPermissionsWithCallback(permissions: Array<String>,
                                               onConfirm: () -> Unit) {
        // If the settings dialog is dismissed, the launch continues with whatever permissions were
        // granted.
        PermissionDialogHelper.showPermissionDialog(this, { _, _ ->
            onConfirm()
        }, onSettingsDialogDismiss = {
            runSplashJob()
        }, permissions = *permissions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // On return from the settings screen, permissions are requested again, and that
            // request restarts the launch flow.
            REQUEST_CODE_SETTINGS -> {
                initPermission()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    companion object {
        const val REQUEST_CODE_SETTINGS = 2
        const val EXTRA_REDIRECT_URL = "EXTRA_REDIRECT_URL"
    }
}
