/*
 * Exposes @JavascriptInterface methods so that page JavaScript can drive the app. Back-handling
 * and share requests are not acted on here; they are posted as events on LiveEventBus for whatever
 * screen observes them. Location is returned synchronously as a JSON string. Token expiry and map
 * navigation switch to the main dispatcher through AppScope, because WebView calls these methods
 * on a background thread.
 */
package cn.briletia.gumpert.main.web

import android.webkit.JavascriptInterface
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.consts.Flavors
import cn.briletia.gumpert.main.events.WebShareContentUpdateEvent
import cn.briletia.gumpert.main.events.WebViewBackInterceptEvent
import user.account.AccountRepository
import cn.briletia.gumpert.main.model.beans.NavObject
import cn.briletia.gumpert.main.model.beans.WebShareContent
import com.jeremyliao.liveeventbus.LiveEventBus
import app.base.BuildConfig
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.coroutine.AppScope
import app.common.utils.JsonUtils
import app.common.utils.AppLog
import app.common.utils.ktx.ToastHelper
import app.location.LocationHelper
import lib.app.kit.feature.navigation.NavigationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class WeicheJSBridge {

    /**
     * 获取版本信息
     */
    @JavascriptInterface
    fun getVersionName(): String {
        return "1.1.0"
    }

    /**
     * 拦截浏览器返回
     */
    @JavascriptInterface
    fun shouldInterceptBack() {
        // The three back-handling methods differ only in the two flags they post: (true, false)
        // here, (false, false) to cancel and (false, true) to close at once.
        LiveEventBus.get(WebViewBackInterceptEvent::class.java)
            .post(WebViewBackInterceptEvent(true, false))
    }

    /**
     * 取消拦截浏览器返回
     */
    @JavascriptInterface
    fun cancelInterceptBack() {
        LiveEventBus.get(WebViewBackInterceptEvent::class.java)
            .post(WebViewBackInterceptEvent(false, false))
    }

    /**
     * 不拦截返回的情况下，立即关闭webview
     */
    @JavascriptInterface
    fun goBackNow() {
        LiveEventBus.get(WebViewBackInterceptEvent::class.java)
            .post(WebViewBackInterceptEvent(false, true))
    }

    /**
     * 更新用户信息
     */
    @JavascriptInterface
    fun updateUserInfo() {
        AccountRepository.refreshUserInfo()
    }

    /**
     * 再网页上显示分享icon
     */
    @JavascriptInterface
    fun showShareIcon(data: String, shareNow: Boolean) {
        // Empty data is ignored without any trace. Non-empty data is logged before parsing, so
        // malformed JSON still leaves a log entry, while any parse failure is caught and only
        // printed.
        if (StringUtils.isNotEmpty(data)) {
            AppLog.info("webshareinfo", data)
            try {
                //整个分享信息
                val webShareContent = JsonUtils.fromJson(data, WebShareContent::class.java)
                // In these flavours the content is parsed but never posted.
                if (Flavors.YUANBAO.value == BuildConfig.FLAVOR || Flavors.JIOJIO.value == BuildConfig.FLAVOR || Flavors.YOUWA.value == BuildConfig.FLAVOR) {
                    return
                }
                // Unlike the back-handling methods, which use post, this uses postOrderly.
                // shareNow is forwarded unchanged with the parsed content.
                LiveEventBus.get(WebShareContentUpdateEvent::class.java)
                    .postOrderly(WebShareContentUpdateEvent(webShareContent, shareNow))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取位置信息
     * 定位结果 JSONObject{"lng":116.123456,"lat":39.123456}
     */
    @JavascriptInterface
    fun getLocation(): String {
        // If put throws, the partly filled object is still returned, so the caller always receives
        // a JSON string.
        val jsonObject = JSONObject()
        val latestLocation = LocationHelper.lastLocation()
        try {
            // For example, when there is no fix and getCity also returns null, put receives null
            // for both keys, which in org.json removes the mapping, so the result is "{}".
            if (latestLocation == null) { // 未定位成功时，使用城市的经纬度
                val latLng = LocationHelper.getCity()
                jsonObject.put("lng", latLng?.longitude)
                jsonObject.put("lat", latLng?.latitude)
            } else {
                jsonObject.put("lng", latestLocation.longitude)
                jsonObject.put("lat", latestLocation.latitude)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * 通知登录状态已过期
     */
    @JavascriptInterface
    fun noticeTokenExpired() {
        // The toast needs the main thread, so the work is moved there. Login data is cleared only
        // after the toast has been shown.
        AppScope.launch(Dispatchers.Main) {
            ToastHelper.show(BaseApplication.CONTEXT, "登录状态已过期，请重新登录")
            AccountRepository.clearLoginData()
        }
    }

    /**
     * 调起地图导航
     * [params] 导航目标的 JSON
     */
    @JavascriptInterface
    fun launchNav(params: String?) {
        // Only parsing is covered by this try. launch returns at once, so an exception thrown
        // inside the coroutine is handled by AppScope and not by this catch. If parsing fails,
        // nothing is launched.
        try {
            val navObject = JsonUtils.fromJson(params, NavObject::class.java)
            AppScope.launch(Dispatchers.Main) {
                NavigationHelper.navigate(
                    context = BaseApplication.CONTEXT,
                    lat = navObject.toLat,
                    lng = navObject.toLng,
                    name = navObject.toName
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
