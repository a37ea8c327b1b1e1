/*
 * Sets up one Tencent smtt WebView for an activity and keeps the per-page state that its clients
 * and bridges read. attach must run first: it stores the activity and view, applies the caller's
 * callbacks, installs the page and chrome handlers, configures settings and bridges, and
 * subscribes to location events for the given lifecycle. Loads go through loadUrl, which sets the
 * session cookie for trusted hosts, and later navigations are routed through the page handler's
 * shouldOverrideUrlLoading. trustedDomains is the one rule for both the cookie and JsBridge's
 * trust check, and pageTag ties this helper to the location requests its bridge posts.
 */
package app.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.commission.bridge.CommissionJsBridge
import app.common.utils.AppLog
import app.common.utils.DeviceUtil
import app.common.utils.dialog.PermissionDialog
import app.common.utils.ktx.PermissionSettings
import app.common.utils.ktx.ToastHelper
import app.ktx.permission.requestPermissionsWithCallbacks
import user.account.AccountRepository
import app.feature.share.ShareUrlHelper
import app.location.LocationHelper
import app.obvitro.bridge.ObviTroJsBridge
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.locaiton.event.LocationChangedEvent
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.events.RequestLocationEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

/**
 * Orchestrates WebView lifecycle management:
 * - Client setup and configuration
 * - Cookie management for trusted domains
 * - JS bridge registration
 * - Location permission requests
 * - URL processing
 * - Back intercept awareness
 */
class WebViewHelper {

    companion object {
        private const val TAG = "WebViewSettingHelper"
        /**
         * A semicolon-separated list of hosts. A host is trusted if it equals one of them or ends
         * with "." plus one, so "m.u.sample.example" qualifies but "xu.sample.example" does not.
         */
        private const val trustedDomains =
            "ai.sample.example;ai-test.sample.example;u.sample.example"
    }

    /**
     * A random value for each helper. It is handed to JsBridge and compared in onRequestLocation,
     * so app-wide location requests reach only this page's helper.
     */
    val pageTag: UUID = UUID.randomUUID()
    val deepLinkScheme = BaseApplication.CONTEXT
        .getString(R.string.deep_link_scheme)

    @Volatile
    var pageFinished = false

    @Volatile
    var backInterceptEnabled = true
    var pendingUrl = ""
    var lastUrl = ""

    /**
     * The page the engine last started, whatever loaded it (a link, a redirect, history, a retry).
     */
    @Volatile
    var pageUrl = ""

    /**
     * attach runs the caller's configuration block on this instance rather than replacing it.
     */
    var callbacks = WebViewCallbackHandler()

    /**
     * Set only by attach. dispatchUrl, processPendingUrl, invokeJs and the location handlers throw
     * UninitializedPropertyAccessException if they run before attach.
     */
    private lateinit var webView: WebView
    private lateinit var activity: FragmentActivity
    lateinit var webViewClient: WebViewClient
    private val cookieManager = CookieManager.getInstance()

    fun attach(
        activity: FragmentActivity,
        lifecycleOwner: LifecycleOwner,
        webView: WebView,
        needOriginUA: Boolean,
        callbacks: WebViewCallbackHandler.() -> Unit
    ) {
        // The activity and view are stored before anything else because every later step and both
        // handlers built below depend on this helper's fields.
        this.activity = activity
        this.webView = webView
        callbacks.invoke(this.callbacks)
        setupWebViewClient(webView, activity)
        configureWebSettings(activity, webView, needOriginUA)
        setupChromeClient(webView, activity)
        observeLocationEvents(lifecycleOwner)
    }

    private fun setupWebViewClient(webView: WebView, activity: Activity) {
        webViewClient = WebViewPageHandler(this, activity)
        webView.webViewClient = webViewClient
    }

    /**
     * Appended to the engine's default agent as " weiche__<version>/<channel> PhoneType_<brand>;
     * <display>".
     */
    private fun buildUserAgentSuffix(): String {
        val ctx = BaseApplication.CONTEXT
        return buildString {
            append(" weiche__")
            append(DeviceUtil.getAppVersionName(ctx))
            append("/")
            append(DeviceUtil.getAppChannel(ctx))
            append(" PhoneType_")
            append(Build.BRAND)
            append("; ")
            append(Build.DISPLAY)
        }
    }

    private fun setSessionCookie(url: String) {
        val uri = Uri.parse(url) ?: return
        val host = uri.host
        if (StringUtils.isEmpty(host)) return
        // The loop stops at the first match, so the cookie is set once. Its domain attribute is
        // the exact host from the URL, not the listed trusted domain.
        trustedDomains.split(Regex(";")).forEach { domain ->
            // Only the trusted host itself or one of its subdomains gets the session cookie
            if (host!! == domain || host.endsWith(".$domain")) {
                val domainAttr = ";domain=$host"
                cookieManager.setCookie(
                    url,
                    "__vcard_sid__=${AccountRepository.getUserToken()};path=/$domainAttr"
                )
                return
            }
        }
    }

    /**
     * The bridges answer only a page on a trusted domain, the same rule the session cookie follows.
     */
    fun isTrustedPage(): Boolean {
        // An empty pageUrl, or a URL with no host, parses to a null host, so the check gives
        // false.
        val host = Uri.parse(pageUrl).host ?: return false
        return trustedDomains.split(";").any { host == it || host.endsWith(".$it") }
    }

    private fun observeLocationEvents(lifecycleOwner: LifecycleOwner) {
        LiveEventBus
            .get(RequestLocationEvent::class.java)
            .observe(lifecycleOwner, Observer { event ->
                onRequestLocation(event)
            })
        LiveEventBus
            .get(LocationChangedEvent::class.java)
            .observe(lifecycleOwner, Observer { event ->
                onLocationChanged(event)
            })
    }

    private fun onRequestLocation(event: RequestLocationEvent) {
        if (event.pageTag == pageTag) {
            requestLocationPermission(activity)
        }
    }

    private fun onLocationChanged(event: LocationChangedEvent) {
        // Unlike onRequestLocation, this handler does not filter by pageTag.
        val json = JSONObject()
        try {
            json.put("lng", event.location.longitude)
            json.put("lat", event.location.latitude)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // For example, this runs javascript:getLocationCompletion('{"lng":…,"lat":…}').
        invokeJs("getLocationCompletion", json.toString())
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(
        activity: Activity,
        webView: WebView,
        needOriginUA: Boolean
    ) {
        val settings = webView.settings
        settings.apply {
            allowContentAccess = true
            allowFileAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            setAppCacheEnabled(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
            builtInZoomControls = false
            setSupportZoom(false)
            setGeolocationEnabled(true)
            mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
            javaScriptCanOpenWindowsAutomatically = true
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)
            pluginState = WebSettings.PluginState.ON_DEMAND
            // When needOriginUA is set, everything from "MQQBrowser/" onward is cut. If that
            // marker is absent, split returns the whole string and the agent is left unchanged.
            if (!needOriginUA) {
                userAgentString += buildUserAgentSuffix()
            } else {
                // Keep only the part of the user agent before "MQQBrowser/"
                userAgentString =
                    userAgentString.split("MQQBrowser/")[0]
            }
        }
        AppLog.log(TAG, "USERAGENT: ${settings.userAgentString}")
        // Only JsBridge receives this helper, so its trust checks read this helper's pageUrl.
        webView.addJavascriptInterface(JsBridge(pageTag, this), "WeicheJSBridge")
        webView.addJavascriptInterface(
            CommissionJsBridge(activity, pageTag),
            "CommissionJSBridge"
        )
        webView.addJavascriptInterface(
            ObviTroJsBridge(),
            "ObviTroJsBridge"
        )
    }

    private fun setupChromeClient(webView: WebView, activity: Activity) {
        webView.webChromeClient = WebChromeHandler(activity, this)
    }

    fun loadUrl(webView: WebView, url: String) {
        val resolvedUrl = ShareUrlHelper.resolveUrl(url)
        // If the resolved URL is empty, nothing is loaded. Otherwise the cookie is set before
        // loadUrl, so the first request to a trusted host already carries the current user token.
        if (StringUtils.isEmpty(resolvedUrl)) return
        setSessionCookie(resolvedUrl)
        val headers = HashMap<String, String>()
        // On the first load webView.url is null, so the Referer header is sent empty.
        headers["Referer"] = webView.url ?: ""
        webView.loadUrl(resolvedUrl, headers)
    }

    fun dispatchUrl(url: String) {
        // The URL goes through the client's override routing instead of being loaded directly, and
        // the boolean result is ignored.
        webViewClient.shouldOverrideUrlLoading(webView, url)
    }

    fun processPendingUrl() {
        if (StringUtils.isEmpty(pendingUrl)) return
        val url = pendingUrl
        // A value with any other prefix matches no branch but is still cleared below, so each
        // pending value is handled at most once.
        when {
            url.startsWith("reload") -> {
                // Any value starting with "reload" replays lastUrl through the client rather than
                // calling the WebView's own reload.
                webViewClient.shouldOverrideUrlLoading(webView, lastUrl)
            }

            url.startsWith("http://") || url.startsWith("https://") -> {
                webViewClient.shouldOverrideUrlLoading(webView, url)
            }

            // "func://name" calls the named JS function on the page
            url.startsWith("func://") -> {
                invokeJs(url.substring("func://".length))
            }
        }
        pendingUrl = ""
    }

    private fun invokeJs(functionName: String, vararg params: String) {
        // Each argument is wrapped in single quotes and followed by a comma, and the last comma is
        // then dropped. So ("a","b") gives 'a','b', and no arguments give an empty list.
        val argString =
            params.fold(StringBuilder(), { acc, arg -> acc.append("'$arg',") }).toString()
        val args = if (argString.isEmpty()) argString else argString.dropLast(1)
        AppLog.log(TAG, "invoke js $functionName $args")
        webView.loadUrl("javascript:$functionName($args)")
    }

    private fun requestLocationPermission(activity: FragmentActivity) {
        // Fine and coarse location are requested together.
        activity.requestPermissionsWithCallbacks(arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )) {
            // Granting only starts location. A position that later arrives as a
            // LocationChangedEvent reaches the page through onLocationChanged.
            onGranted {
                LocationHelper.startLocation()
            }
            onDenied {
                ToastHelper.showToast(activity, "当前服务需要您授予定位权限")
            }
            // In the rationale dialog, confirming asks for the permissions again and dismissing
            // does nothing.
            onRationale {
                PermissionDialog.showPermissionDialog(
                    this@WebViewHelper.activity,
                    { _, _ -> it.requestPermissions() },
                    { },
                    *it.permissions.toTypedArray())
            }
            // Once the system will no longer prompt, confirming opens the app's permission
            // settings and dismissing shows a warning toast.
            onNeverAskAgain {
                PermissionDialog.showPermissionDialog(
                    this@WebViewHelper.activity,
                    { _, _ ->
                        this@WebViewHelper
                            .activity
                            .startActivity(
                                PermissionSettings
                                    .settingsIntent(this@WebViewHelper.activity)
                            )
                    },
                    {
                        ToastHelper.showToast(activity, "无法获取定位权限，功能可能无法正常使用")
                    },
                    *it.toTypedArray())
            }
        }
    }
}
