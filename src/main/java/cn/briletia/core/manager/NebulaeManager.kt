/*
 * Stores the SDK configuration and device data that the ad layer reads, in process-wide state.
 * `init` must run first. It saves the application context, passes the media id, key, secret and
 * user agent to `NebulaeApiService`, and starts the helper SDKs. It also takes a one-time
 * last-known location and reports the matching city. When the media id is non-empty, it registers
 * the Nebula provider. It then fetches the third-party app ids asynchronously and starts each
 * enabled ad network. Every public property has a private setter, so only `init` writes them.
 */
package cn.briletia.core.manager

import android.Manifest
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.util.Pair
import android.webkit.WebSettings

import androidx.core.content.ContextCompat

import cn.briletia.core.config.AdProviderType
import cn.briletia.core.entity.AdProviderEntity
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import cn.briletia.core.nebulae.net.NebulaeApiService
import cn.briletia.core.nebulae.view.WebActivity
import cn.briletia.core.utils.StringUtils
import cn.briletia.core.utils.WeicheCity

import ads.core.impl.provider.AdProviderRegistry
import ads.core.impl.thirdparty.CsjSdk
import ads.core.impl.thirdparty.GdtSdk
import ads.core.impl.thirdparty.KsSdk
import ads.core.impl.nebulae.provider.NebulaeProvider
import ads.core.impl.nebulae.setup.AdSdkInitializer
import ads.core.impl.nebulae.stats.report.AdStatsInitializer
import nebulae.ad.NebulaeAdLoader
import ads.core.impl.util.AdSwitches
import ads.core.impl.util.CityLookup
import ads.core.impl.util.log.didaError
import vendor.sdk.boot.core.UcSdk

import java.util.Locale

import kotlin.properties.Delegates

object NebulaeManager {
    //weiXinId
    var weiXinId: String = ""
        private set
    /**
     * Does nothing until `init` installs a handler, so URL jumps made before `init` are silently
     * dropped.
     */
    var webViewJumpLogic: (Context, String) -> Unit = { _, _ -> }
        private set

    /**
     * Reading this or `context` before `init` throws `IllegalStateException`, because
     * `Delegates.notNull` has no initial value.
     */
    var mContext: Application by Delegates.notNull()

    val context: Context
        get() = mContext

    /**
     * Returns (0.0, 0.0) until `init` replaces it with a lambda that captures the coordinates
     * found during `init`.
     */
    private var locationProvider: () -> Pair<Double, Double> = { Pair(0.0, 0.0) }
    /**
     * 获取坐标
     */
    fun getCoordinates(): Pair<Double, Double> {
        // Gives the snapshot taken at `init` time; it is never refreshed afterwards.
        return locationProvider()
    }

    /**
     * 初始化  可以使用默认的跳转模式
     */
    fun initDefault(
        context: Application,
        mediaID: String,
        appKey: String,
        appSecret: String,
        appName: String,
        weiXinId: String = "",
        debugMode: Boolean = false
    ) {
        // The handler starts `WebActivity` through the stored application context rather than an
        // activity. That is why `FLAG_ACTIVITY_NEW_TASK` is added.
        init(context, mediaID, appKey, appSecret, appName, weiXinId, debugMode, webViewJumpLogic = { context, url ->
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        })
    }

    /**
     * 初始化
     * context 上下文
     * @param mediaID 广告媒体号
     * @param appKey
     * @param appSecret
     * @param appName
     * @param weiXinId 微信 id
     * @param debugMode
     */
    fun init(
        context: Application,
        mediaID: String,
        appKey: String,
        appSecret: String,
        appName: String,
        weiXinId: String = "",
        debugMode: Boolean = false,
        webViewJumpLogic: (Context, String) -> Unit
    ) {
        // Must be assigned first, because the location and geocoding steps below read `mContext`.
        mContext = context
        NebulaeApiService.setMediaID(mediaID)
        NebulaeApiService.setAppKey(appKey)
        NebulaeApiService.setSecret(appSecret)
        NebulaeApiService.setUserAgent(extractUserAgentName(context))

        UcSdk.initialize(context)
        CityLookup.initialize(mContext)
        AdStatsInitializer.initialize(context)

        // Both native calls depend on the library loaded in this object's `init` block.
        secondNativeKey = stringFromJNI1()
        firstNativeKey = stringFromJNI2()
        // 获取定位位置
        val location: Location? = findBestLastKnownLocation()
        // A missing location or denied permission leaves both coordinates at 0.0.
        val lat = location?.latitude ?: 0.0
        val lon = location?.longitude ?: 0.0
        locationProvider = { Pair(lat, lon) }
        isDebugMode = debugMode
        this.weiXinId = weiXinId

        // 从地址中获取城市
        reportCityFromLocation(location)
        // 判断广告媒体号是否有效
        if (StringUtils.isValidMediaIdWithRegex(mediaID)) {
            // This is only ever set to true here, so a later `init` with an invalid id does not
            // clear it.
            isMediaIdValid = true
        }
        // 设置跳转方式
        this.webViewJumpLogic = webViewJumpLogic
        AdSdkInitializer.initialize(context)
        // 注册广告供应商
        if (mediaID.isNotEmpty()) {
            // 注册 Nebula
            AdProviderRegistry.register(
                AdProviderEntity(
                    AdProviderType.Nebula.value,
                    mediaID, NebulaeProvider::class.java.name
                )
            )

            // The callback runs whenever the fetch completes, after `init` has returned. A network
            // is started only when its id is non-empty and its `AdSwitches` flag is on.
            NebulaeAdLoader.fetchAppId(NebulaeApiService.getMediaID()) {
                if (it is NebulaeAppIdBean) {
                    //注册穿山甲
                    if (it.appids.CSJ.isNotEmpty() && AdSwitches.adCsj) {
                        CsjSdk.initialize(
                            context,
                            AdProviderType.CSJ.value,
                            it.appids.CSJ,
                            appName
                        )
                    }
                    //注册优量汇
                    if (it.appids.GDT.isNotEmpty() && AdSwitches.adGdt) {
                        GdtSdk.initialize(context, AdProviderType.GDT.value, it.appids.GDT)
                    }
                    //注册快手
                    if (it.appids.KS.isNotEmpty() && AdSwitches.adKs) {
                        KsSdk.initialize(
                            context,
                            AdProviderType.KS.value,
                            it.appids.KS,
                            appName
                        )
                    }
                } else {
                    // Any result that is not a `NebulaeAppIdBean` is logged, and no third-party
                    // SDK is started.
                    didaError(it.toString())
                }
            }
        }

    }

    /**
     * Filled from native code during `init`; empty before that.
     */
    var firstNativeKey: String = ""
        private set
    var secondNativeKey: String = ""
        private set
    var isMediaIdValid: Boolean = false
        private set
    var isDebugMode: Boolean = false
        private set

    init {
        // Runs when the object is first accessed, before any member is used. If the library is
        // missing, that first access throws `UnsatisfiedLinkError`.
        System.loadLibrary("native-lib")
    }

    private external fun stringFromJNI1(): String

    private external fun stringFromJNI2(): String

    /**
     * 从 webview 中提取 ua
     */
    private fun extractUserAgentName(context: Context): String {
        val ua = WebSettings.getDefaultUserAgent(context)
        // Keeps only the text before the first "MQQBrowser". If the marker is absent, the whole
        // user agent is returned, e.g. "A MQQBrowser/x" becomes "A ".
        return ua.split("MQQBrowser")[0]
    }

    /**
     * 使用location定位
     */
    private fun findBestLastKnownLocation(): Location? {
        // 检查定位权限
        var isHaveLocationPermission =
            ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        // Falls back to coarse permission, so either one is enough.
        if (!isHaveLocationPermission) {
            isHaveLocationPermission =
                ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
        }
        if (!isHaveLocationPermission) {
            // Records the outcome for `isLocationPermissionGranted`, which is set on both paths.
            isLocationPermissionGranted = false
            return null
        }

        isLocationPermissionGranted = true

        var bestLocation: Location? = null
        // 获取位置管理服务
        val locationManager = mContext.getSystemService(Service.LOCATION_SERVICE) as LocationManager?
        val providers = locationManager!!.allProviders

        for (provider in providers) {
            // 获取最近一次已知位置
            val lastKnown = locationManager.getLastKnownLocation(provider)
            if (lastKnown != null) {
                // A smaller accuracy radius is better, so a fix at 12 m replaces one at 50 m.
                if (bestLocation == null || lastKnown.accuracy < bestLocation.accuracy) {
                    bestLocation = lastKnown
                }
            }
        }
        return bestLocation
    }

    var isLocationPermissionGranted: Boolean = false
        private set

    /**
     * 从定位中获取城市并上报
     */
    private fun reportCityFromLocation(location: Location?): MutableList<Address>? {
        // region  从经纬度获得地址
        var listAddress: MutableList<Address>? = null
        // Geocoder failures are printed and swallowed, leaving the list null so no city is set.
        try {
            if (location != null) {
                val gc = Geocoder(mContext, Locale.getDefault())
                // Asks for at most one address.
                listAddress = gc.getFromLocation(location.latitude, location.longitude, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (listAddress != null && listAddress.isNotEmpty()) {
                val addr = listAddress[0]
                // Strips 市 and 省 from the locality before the lookup.
                val city =
                    addr?.locality?.replace(
                        "市",
                        ""
                    )?.replace("省", "")
                val weicheCity: WeicheCity? = CityLookup.getRootCity(city)
                NebulaeApiService.setCity(weicheCity?.id.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // `init` ignores this return value.
        return listAddress
    }


}
