/*
 * Initializes third-party SDKs when the application starts. onCreate registers the Umeng helper
 * with keys read from string resources and starts statistics. The main-process hook sets logging
 * from a resource flag, then initializes the tracker, city data, X5 settings, the ObviTro ad
 * manager and JDHelper, in that order. The ad manager receives a test flag derived from Hosts and
 * a user agent read from a temporary X5 WebView. Its click callback opens every URL through
 * RedirectUtils.
 */
package cn.briletia.gumpert.main

import cn.briletia.gumpert.advertisment.ObviTroManager
import cn.briletia.gumpert.common.utils.city.CityFactory
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.consts.Hosts
import cn.briletia.gumpert.main.utils.RedirectUtils
import cn.briletia.gumpert.main.utils.jdunion.JDHelper

import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView

import common.lib.core.framework.app.BaseApplication
import common.lib.core.framework.config.GlobalContext
import common.lib.core.module.ad.satel.config.Constants
import common.lib.core.module.stat.track.helper.StatHelper
import common.lib.core.share.UmengHelper

import tracker.sdk.core.ITrackerInit

import java.util.ArrayList
import java.util.HashMap

class BlackLordApplication : BaseApplication() {
    private fun getWebViewUa(): String {
        // The WebView is built only to read its default user agent and is destroyed before the
        // method returns.
        val webview = WebView(applicationContext)
        val webSetting = webview.settings
        // If the agent lacks the marker, split yields one element, so the whole string is
        // returned.
        val userAgentString = webSetting.userAgentString
        // Keep only the part of the user agent before the X5 browser marker
        val result = userAgentString.split("MQQBrowser")[0]
        webview.destroy()
        return result
    }

    private fun initX5() {
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
    }

    override fun initOnMainProcess() {
        // Logging is on only when the resource is exactly "true"; any other value turns it off.
        GlobalContext.isLogEnable = getString(R.string.log_enable) == "true"
        ITrackerInit.init(this, ArrayList<String?>(), "YOUR_TRACKER_APP_KEY")
        CityFactory.initAllCities(applicationContext)
        // This runs before getWebViewUa creates a WebView inside the argument list of
        // ObviTroManager.init below.
        initX5()
        ObviTroManager.init(applicationContext,
                Constants.getDefaultPositionId(),
                Constants.getKey(),
                Constants.getLaunchPositionId(), !Hosts.isOnlineMode(), getWebViewUa()) { url, title, isObviTroAd ->
            if (isObviTroAd) {
                RedirectUtils.redirect(applicationContext, url, title)
            } else {
                RedirectUtils.redirect(applicationContext, url, title)
            }
        }
        JDHelper.init(this)
    }

    override fun initOnOtherProcess() {
    }

    override fun onCreate() {
        super.onCreate()
        // The file provider authority is built from the package name plus ".fileprovider", so it
        // follows the application id.
        UmengHelper.init(applicationContext, getString(R.string.ummeng_app_key), getString(R.string.app_name), getString(R.string.ummeng_push_secert), getString(R.string.weixin_key), getString(R.string.weixin_secert), applicationContext.packageName + ".fileprovider")
        StatHelper.init(this)
    }
}
