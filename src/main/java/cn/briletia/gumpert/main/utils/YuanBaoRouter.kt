/*
 * Routes a link either to the in-app web view or, for the app's own deep-link scheme, to a screen
 * chosen by the link's host. openUrl and openUrlWithFlags both end in openResolved. It substitutes
 * the device placeholders, then starts WebViewActivity for network URLs in the web modes, or
 * passes deep links to resolveIntent when it was given an Activity. resolveIntent maps the host
 * through CustomUrl.fromName to a create* builder or to handleShare, which shows a share dialog
 * and starts nothing. Targets that need login are swapped for LoginActivity, which carries the
 * target class.
 */
package cn.briletia.gumpert.main.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.router.BaseRouter
import cn.briletia.gumpert.common.router.RouterFlags
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.R
import app.base.BuildConfig
import cn.briletia.gumpert.main.consts.Flavors
import cn.briletia.gumpert.umeng.dialog.ShareDialog
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.model.beans.WebShareContent
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.account.message.MessageActivity
import cn.briletia.gumpert.main.ui.main.MainActivity
import cn.briletia.gumpert.main.ui.web.WebViewActivity
import app.common.utils.AppLog
import app.lib.core.common.util.view.DensityUtils
import app.common.utils.ktx.ToastHelper
import user.account.AccountRepository
import app.share.ShareHelper
import java.net.URLDecoder
import java.util.EnumSet
import java.util.Locale

object YuanBaoRouter: BaseRouter() {

    // 设备宽度
    const val SCREEN_WIDTH_PARAM = "_screen_width"

    // 设备平台
    const val PLATFORM_PARAM = "_platform"

    /**
     * openResolved handles only MODE_WEB and MODE_WEB_ORIGIN_UA; for network URLs MODE_BROWSER
     * reaches the final return false.
     */
    const val MODE_WEB = 1
    const val MODE_BROWSER = 2
    const val MODE_WEB_ORIGIN_UA = 3

    const val CHARSET_NAME = "UTF-8"

    /**
     * Read from resources the first time the object is touched, so BaseApplication.CONTEXT must
     * already be set by then.
     */
    @JvmField
    val DEEP_LINK_SCHEME = BaseApplication.CONTEXT.getString(R.string.deep_link_scheme)

    private fun appendDeviceParams(context: Context, linkText: String): String {
        return linkText
            .replace(SCREEN_WIDTH_PARAM, DensityUtils.getScreenWidth(context).toString())
            .replace(PLATFORM_PARAM, "android")
    }

    override fun openUrl(context: Context, url: String): Boolean {
        return openUrlWithFlags(context,url,RouterFlags.FLAG_SHOW_IN_APP)
    }

    override fun openUrlWithFlags(context: Context, url: String, flag: RouterFlags): Boolean {
        //不使用flag，这一版本只支持Web模式
        return openResolved(context,url,"")
    }

    /**
     * Returns true only when an activity was actually started, and false for an empty url.
     */
    fun openResolved(context: Context, url: String, title: String?, mode: Int = MODE_WEB): Boolean {
        if (url.isEmpty()) {
            return false
        }

        var redirectUrl = appendDeviceParams(context, url)

        // The network check runs on the substituted text, but the deep-link branch uses the raw
        // url, so deep links never have their placeholders replaced.
        if (URLUtil.isNetworkUrl(redirectUrl)) {
            if (mode == MODE_WEB || mode == MODE_WEB_ORIGIN_UA) {
                val intent = Intent(context, WebViewActivity::class.java).apply {
                    putExtra("EXTRA_URL", redirectUrl)
                    title?.let { putExtra("EXTRA_TITLE", title) }
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    if (mode == MODE_WEB_ORIGIN_UA) {
                        putExtra("EXTRA_NEED_ORIGIN_UA", true)
                    }
                }
                context.startActivity(intent)
                return true
            }
        } else if (isDeepLink(url) && context is Activity) {
            // Parse or start failures are logged and end in false.
            try {
                val uri = Uri.parse(url)
                val intent = resolveIntent(context, uri)
                if (intent != null) {
                    context.startActivity(intent)
                    return true
                }
            } catch (e: Exception) {
                AppLog.d("RedirectUtil", e.message.toString())
            }
        }

        return false
    }

    private fun isDeepLink(link: String?): Boolean {
        return link != null && link.startsWith(DEEP_LINK_SCHEME)
    }

    fun resolveIntent(activity: Activity, uri: Uri): Intent? {
        // A missing host or an unknown name gives null here, which shows the upgrade toast and
        // returns null.
        val type = uri.host?.let { CustomUrl.fromName(it) }

        if (type == null) {
            ToastHelper.show(
                activity,
                "您当前版本不支持，请升级至最新版本"
            )
            return null
        }

        var intent: Intent? = null
        // Only MainPage and Mine set reorderToFront, which adds FLAG_ACTIVITY_REORDER_TO_FRONT on
        // top of their SINGLE_TOP and CLEAR_TOP flags.
        var reorderToFront = false
        when (type) {
            CustomUrl.MainPage -> {
                intent = createHomeIntent(activity, uri)
                reorderToFront = true
            }
            CustomUrl.Mine -> {
                intent = createMineIntent(activity)
                reorderToFront = true
            }
            CustomUrl.Wallet -> {
                intent = createWalletIntent(activity)
            }
            CustomUrl.Login -> {
                intent = createLoginIntent(activity)
            }
            CustomUrl.Web -> {
                intent = createWebIntent(activity, uri)
            }
            CustomUrl.Share -> {
                // Share leaves intent null because handleShare shows its own dialog, so
                // resolveIntent returns null and openResolved returns false.
                handleShare(activity, uri)
            }
            CustomUrl.Message -> {
                intent = createMessageIntent(activity)
            }
            else -> {
                ToastHelper.show(
                    activity,
                    "您当前版本不支持，请升级至最新版本"
                )
            }

        }
        if (intent != null) {
            if (reorderToFront) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
        } else {
            return null
        }
        return intent
    }

    private fun createHomeIntent(activity: Activity, uri: Uri): Intent {
        val mainIntent = Intent(activity, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("EXTRA_JUMP_TO_TAB", MainPageTabType.HOME)
        }

        val pageUrl = uri.getQueryParameter("page_url")
        // page_url is passed as is and may be null. reload is false when absent or when it equals
        // "false" or "0" (case-insensitive), and true for any other value, such as "1".
        val isNeedReload = uri.getBooleanQueryParameter("reload", false)
        mainIntent.putExtra("EXTRA_RELOAD_URL", pageUrl)
        mainIntent.putExtra("EXTRA_NEED_RELOAD", isNeedReload)

        return mainIntent
    }

    private fun createMineIntent(activity: Activity): Intent {
        return Intent(activity, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("EXTRA_JUMP_TO_TAB", MainPageTabType.MINE)
        }
    }

    private fun createWalletIntent(activity: Activity): Intent {
        // When logged out, LoginActivity receives the target class and a jump-after-login flag so
        // it can continue to WalletActivity.
        return if (AccountRepository.isLoggedIn()) {
            Intent(activity, WalletActivity::class.java)
        } else {
            Intent(activity, LoginActivity::class.java).apply {
                putExtra("extra_target_class", WalletActivity::class.java)
                putExtra("EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN", true)
            }
        }
    }

    private fun createMessageIntent(activity: Activity): Intent {
        return Intent(activity, MessageActivity::class.java)
    }

    private fun createLoginIntent(activity: Activity): Intent {
        return Intent(activity, LoginActivity::class.java)
    }

    private fun createMainIntent(activity: Activity,uri:Uri): Intent {
        return Intent(activity, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /**
     * Begins as a WebViewActivity intent and switches to a LoginActivity intent only when
     * need_login is 1 and the user is logged out. The URL extras then go on whichever intent is
     * current.
     */
    private fun createWebIntent(activity: Activity, uri: Uri): Intent {
        var intent = Intent(activity, WebViewActivity::class.java)
        try {
            val url = uri.getQueryParameter("url")
            val title = uri.getQueryParameter("title")
            val needLogin = uri.getQueryParameter("need_login")
            val fullScreen = uri.getQueryParameter("need_full_screen")
            // getQueryParameter has already undone one level of encoding, and this undoes a
            // second. A missing url makes decode throw; the outer catch then returns the bare
            // intent with no extras.
            val decodedUrl = URLDecoder.decode(url, CHARSET_NAME)

            try {
                // A non-numeric need_login throws NumberFormatException, which is caught here, so
                // the link is treated as not needing login.
                if (needLogin != null && Integer.parseInt(needLogin) == 1) {
                    if (!AccountRepository.isLoggedIn()) {
                        intent = Intent(activity, LoginActivity::class.java)
                        intent.putExtra("extra_target_class", WebViewActivity::class.java)
                        intent.putExtra("EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN", true)
                    }
                }
            } catch (e: NumberFormatException) {

            }
            if (!StringUtils.isEmpty(decodedUrl)) {
                intent.putExtra("EXTRA_URL", decodedUrl)
                intent.putExtra("EXTRA_TITLE", title)
                // A non-numeric need_full_screen throws to the outer catch after EXTRA_URL and
                // EXTRA_TITLE are set, leaving EXTRA_NEED_FULL_SCREEN absent.
                intent.putExtra(
                    "EXTRA_NEED_FULL_SCREEN", fullScreen != null &&
                            Integer.parseInt(fullScreen) == 1
                )
            }
        } catch (e: Exception) {

        }
        return intent
    }

    private fun handleShare(activity: Activity, uri: Uri) {
        // Missing query parameters become empty strings, so the share content never holds null
        // from the link.
        val showType: String = uri.getQueryParameter("type") ?: ""
        val title: String = uri.getQueryParameter("title") ?: ""
        val summary: String = uri.getQueryParameter("summary") ?: ""
        val imgUrl: String = uri.getQueryParameter("imgurl") ?: ""
        val clickUrl: String = uri.getQueryParameter("link") ?: ""

        val shareContent = WebShareContent()
        // Type "2" shares only a picture through picurl; any other type fills title, summary, link
        // and imgurl.
        if (showType == "2") {
            shareContent.picurl = imgUrl
        } else {
            shareContent.title = title
            shareContent.summary = summary
            shareContent.link = clickUrl
            shareContent.imgurl = imgUrl
        }
        val shareAction = ShareHelper.createShareAction(activity, shareContent)
        // The dialog needs a FragmentManager, so other activities show no panel. The share action
        // is built before the flavor check in every case.
        if (activity is FragmentActivity) {
            // JIOJIO 与 YOUWA 渠道不显示分享面板
            if (Flavors.JIOJIO.value == BuildConfig.FLAVOR ||
                Flavors.YOUWA.value == BuildConfig.FLAVOR ) {
                return
            }
            ShareDialog.show(shareAction, activity.supportFragmentManager)
        }
    }

    /**
     * Deep-link hosts map to these entries by name, ignoring case and underscores.
     */
    enum class CustomUrl {
        MainPage,
        Login,
        Web,
        Mine,
        Message,
        Share,
        Wallet;

        companion object {

            fun fromName(name: String): CustomUrl? {
                // Example: host "Main_Page" becomes "mainpage" and matches MainPage. A host
                // matching no entry returns null.
                val targetName = name.lowercase(Locale.ROOT).replace("_", "")
                EnumSet.allOf(CustomUrl::class.java)
                    .forEach {
                        if (it.name.lowercase(Locale.ROOT) == targetName) {
                            return it
                        }
                    }
                return null
            }
        }
    }
}
