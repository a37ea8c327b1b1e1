/*
 * Wires the base initializer's lifecycle hooks to set up logging, location, routing, push, the X5
 * WebView, the ad SDK and crash reporting. onAppCreate turns logging on from a string resource,
 * starts location tracking in the main process only, and runs module init. onAppStart installs the
 * router and does a short push setup in every process, then runs the full SDK chain only in the
 * main process. That chain goes in a fixed order: TBS settings, cache/network/storage, full push
 * setup with an offline-message handler, the ad SDK, then Bugly.
 */
package app.base

import android.app.Application
import android.content.Intent
import app.cache.CacheInitializer
import app.config.url.Hosts
import app.client.core.common.router.ECommerceNavigator
import app.common.utils.AppLog
import app.ktx.module.ModuleInitializer
import app.location.LocationHelper
import app.network.NetworkInitializer
import app.push.PushTokenHelper
import app.obvitro.ObviTroConfig
import app.share.ChannelProvider
import app.storage.StorageInitializer
import cn.briletia.gumpert.advertisment.ObviTroManager
import cn.briletia.gumpert.common.base.BaseAppInitializer
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.router.RouterFlags
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.RedirectActivity
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import com.tencent.bugly.Bugly
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.umeng.message.PushAgent

/**
 * Desc: application初始化类
 */
object AppInitializer : BaseAppInitializer() {

    /**
     * Runs first in initSdks, ahead of the WebView that getBrowserUserAgent creates for the ad
     * SDK.
     */
    private fun initTbsSettings(){
        val map = HashMap<String, Any>()
        //加载Dex Override
        map.put("use_speedy_classloader", true)
        map.put("use_dexloader_service", true)
        QbSdk.initTbsSettings(map);
    }

    private fun initSdks(application: BaseApplication) {
        initTbsSettings()

        initModules(application)
        PushAgent.getInstance(application).setResourcePackageName("cn.briletia.gumpert.main")

        // The trailing lambda receives the push target URL as `it`. It starts RedirectActivity
        // from the application context, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
        PushTokenHelper.init(application, application.getString(R.string.ummeng_app_key),
                application.getString(R.string.app_name),
                application.getString(R.string.ummeng_push_secert),
                application.getString(R.string.weixin_key),
                application.getString(R.string.weixin_secert),
                "${application.packageName}.fileprovider") {
            AppLog.log("OfflinePushActivityLog", "OnReceiveOfflineMessage")
            val intent = Intent(BaseApplication.instance, RedirectActivity::class.java)
            intent.putExtra("push_target_url", it)
            intent.putExtra("need_show_splash", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            BaseApplication.instance.startActivity(intent)
        }
        initAdSdk(application)
        initBugly(application)
    }

    private fun initAdSdk(application: BaseApplication) {
        // The debug flag is true whenever Hosts is not in online mode. Ad clicks open third-party
        // pages with FLAG_THIRD_PARTY_PAGE and all others in-app. The location supplier reads
        // LocationHelper on every call and uses 0.0 for a missing fix, so no location yields (0.0,
        // 0.0).
        ObviTroManager.init(application, ObviTroConfig.getMediaId(), ObviTroConfig.getAppKey(), ObviTroConfig.getAppSecret(),
                !Hosts.isOnlineMode(), getBrowserUserAgent(application), { link, isThirdProtocol ->
                    ECommerceNavigator.openUrl(application, link, if (isThirdProtocol) RouterFlags.FLAG_THIRD_PARTY_PAGE else RouterFlags.FLAG_SHOW_IN_APP)
                }, { (LocationHelper.lastLocation()?.latitude ?: 0.0) to (LocationHelper.lastLocation()?.longitude ?: 0.0) })
    }

    /**
     * Keeps the part of the WebView user agent before "MQQBrowser", so "A MQQBrowser/6 B" gives "A
     * ". If the marker is absent, split returns the whole string. The throwaway WebView is
     * destroyed right after it is read.
     */
    fun getBrowserUserAgent(application: Application): String {
        val webView = WebView(application)
        val ua = webView.settings.userAgentString
        val browserUserAgent = ua.split("MQQBrowser")[0]
        webView.destroy()
        return browserUserAgent
    }

    /**
     * The channel is set before init so that reports carry it from the start.
     */
    fun initBugly(application: Application) {
        // 设置渠道
        Bugly.setAppChannel(application, ChannelProvider.getChannel())
        // 初始化Bugly
        Bugly.init(application, application.getString(R.string.bugly_app_id), true)
    }
    //注入本地持久化
    fun initModules(application: Application){
        CacheInitializer.init(application)
        NetworkInitializer.init(application)
        StorageInitializer.init(application)
    }

    /**
     * Has no application parameter, so it uses BaseApplication.instance. It runs the full SDK
     * chain with no main-process check, then runs TBS settings and module init.
     */
    override fun onAppInit(){
        initSdks(BaseApplication.instance)
        initTbsSettings()
        initModules(BaseApplication.instance)
    }

    override fun onAppCreate(application: BaseApplication){
        // Logging is on only when the resource is exactly "true"; "TRUE" or an empty value turns
        // it off.
        AppLog.isEnabled = application.getString(R.string.log_enable) == "true"
        if(isMainProcess(application)) {
            LocationHelper.start()
        }
        ModuleInitializer.init(application)
    }

    override fun onAppStart(application: BaseApplication) {
        // Set before initSdks, because the ad click handler navigates through ECommerceNavigator.
        ECommerceNavigator.router = YuanBaoRouter
        // This three-argument push init runs in every process. The full init, with secrets and the
        // offline handler, runs only in the main process through initSdks.
        PushTokenHelper.init(application,
                application.getString(R.string.ummeng_app_key),
                application.getString(R.string.app_name))
        if (isMainProcess(application)) {
            initSdks(application)
        }
    }

    override fun onAppEnd(application: BaseApplication) {}
}
