/*
 * Exposes native functions to page JavaScript, and each one first calls the helper's
 * isTrustedPage, doing nothing or returning an empty string when the current page's host is not
 * trusted. Most requests are handed on rather than handled here: location, back-intercept and
 * share changes go out as LiveEventBus events, and login expiry and user refresh go to
 * AccountRepository. Version and app info are returned directly. getLocation answers twice: at
 * once with a stored position, and later through the RequestLocationEvent tagged with pageTag,
 * which only the owning WebViewHelper acts on.
 */
package app.web

import android.webkit.JavascriptInterface
import cn.briletia.gumpert.common.coroutine.AppScope
import app.base.BuildConfig
import app.common.utils.AppLog
import app.common.utils.JsonUtils
import app.common.utils.ktx.ToastHelper
import user.account.AccountRepository
import app.feature.share.AppInfoProvider
import app.location.LocationHelper
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.consts.Flavors
import cn.briletia.gumpert.main.events.RequestLocationEvent
import cn.briletia.gumpert.main.events.WebShareContentUpdateEvent
import cn.briletia.gumpert.main.events.WebViewBackInterceptEvent
import cn.briletia.gumpert.main.model.beans.WebShareContent
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class JsBridge(private val pageTag: UUID, private val helper: WebViewHelper) {
    @JavascriptInterface
    fun noticeTokenExpired() {
        // The check reads the page the helper last saw start, not the page this bridge was added
        // for, so it follows the WebView as it navigates.
        if (!helper.isTrustedPage()) return
        // Work moves to the main dispatcher of the app-wide scope. Login data is cleared and the
        // toast shown only while a user is logged in, so a notice that arrives when logged out
        // does nothing.
        AppScope.launch(Dispatchers.Main) {
            if (AccountRepository.isLoggedIn()) {
                AccountRepository.clearLoginData()
                ToastHelper.showToast(
                    BaseApplication.CONTEXT,
                    "登录状态已过期，请重新登录"
                )
            }
        }
    }

    @JavascriptInterface
    fun getLocation(): String {
        if (!helper.isTrustedPage()) return ""
        // The event is tagged with pageTag so that only this bridge's WebViewHelper asks for
        // permission. A fresher position reaches the page later through getLocationCompletion.
        LiveEventBus.get(RequestLocationEvent::class.java)
            .post(RequestLocationEvent(pageTag))
        val result = JSONObject()
        val loc = LocationHelper.getLastLocation()
        try {
            // With no last location it falls back to the current city. If that is also null,
            // org.json removes a key put with null, so the page receives "{}".
            if (loc == null) {
                val city = LocationHelper.getCurrentCity()
                result.put("lng", city?.longitude)
                result.put("lat", city?.latitude)
            } else {
                result.put("lng", loc.longitude)
                result.put("lat", loc.latitude)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result.toString()
    }

    @JavascriptInterface
    fun updateUserInfo() {
        if (!helper.isTrustedPage()) return
        AccountRepository.refreshUserInfo()
    }

    @JavascriptInterface
    fun getVersionName(): String {
        if (!helper.isTrustedPage()) return ""
        return BuildConfig.VERSION_NAME
    }

    @JavascriptInterface
    fun shouldInterceptBack() {
        if (!helper.isTrustedPage()) return
        // This posts (true, false), while cancelInterceptBack and goBackNow post (false, false)
        // and (false, true). The receiver of the event decides what each pair means.
        LiveEventBus
            .get(WebViewBackInterceptEvent::class.java)
            .post(WebViewBackInterceptEvent(true, false))
    }

    @JavascriptInterface
    fun cancelInterceptBack() {
        if (!helper.isTrustedPage()) return
        LiveEventBus
            .get(WebViewBackInterceptEvent::class.java)
            .post(WebViewBackInterceptEvent(false, false))
    }

    @JavascriptInterface
    fun goBackNow() {
        if (!helper.isTrustedPage()) return
        LiveEventBus
            .get(WebViewBackInterceptEvent::class.java)
            .post(WebViewBackInterceptEvent(false, true))
    }

    @JavascriptInterface
    fun showShareIcon(data: String, showShareDialog: Boolean) {
        if (!helper.isTrustedPage()) return
        // Empty data is ignored. For the two flavors checked below, the JSON is still logged and
        // parsed but no event is posted. A parse failure is caught and only printed.
        if (StringUtils.isNotEmpty(data)) {
            AppLog.log("webshareinfo", data)
            try {
                val content =
                    JsonUtils.fromJson(data, WebShareContent::class.java)
                if (BuildConfig.FLAVOR == Flavors.JIOJIO.value || BuildConfig.FLAVOR == Flavors.YOUWA.value) {
                    return
                }
                // The event is posted in order and carries the page's showShareDialog flag along
                // with the parsed content.
                LiveEventBus
                    .get(WebShareContentUpdateEvent::class.java)
                    .postOrderly(
                        WebShareContentUpdateEvent(
                            content,
                            showShareDialog
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun getObviTroInfo(): String {
        if (!helper.isTrustedPage()) return ""
        // Gives the same AppInfoProvider string as getAppInfo, so a page calling either name gets
        // the same answer.
        return AppInfoProvider.getInfo()
    }

    @JavascriptInterface
    fun getAppInfo(): String {
        if (!helper.isTrustedPage()) return ""
        return AppInfoProvider.getInfo()
    }
}
