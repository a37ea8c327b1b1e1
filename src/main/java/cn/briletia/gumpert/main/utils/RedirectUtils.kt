/*
 * Routes a URL string to a screen: network URLs open in the in-app web view or outside the app
 * depending on a flag, app deep links are mapped by host to an Activity Intent, and anything else
 * goes to openExternally. redirect first fills placeholder tokens, then branches on
 * URLUtil.isNetworkUrl; deep links pass through getIntentByUrl, which resolves the host with
 * CustomUrl.fromName and calls a per-target builder. The wallet builder, and the web builder when
 * need_login=1, swap in the login screen with the target class if no one is logged in. Share links
 * show a dialog instead of returning an Intent.
 */
package cn.briletia.gumpert.main.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil

import androidx.fragment.app.FragmentActivity

import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.common.utils.ext.screenWidth
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.consts.Flavors
import cn.briletia.gumpert.main.manager.AccountManager
import cn.briletia.gumpert.main.model.beans.WebShareContent
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.account.message.MessageActivity
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity
import cn.briletia.gumpert.main.ui.main.MainActivity
import cn.briletia.gumpert.main.ui.main.MainPageTabs
import cn.briletia.gumpert.main.ui.web.WebViewActivity
import cn.briletia.gumpert.umeng.dialog.ShareDialog

import lib.core.kit.common.base.BaseApplication
import lib.core.kit.common.utils.LogUtils
import lib.core.kit.common.utils.ui.openExternally
import lib.core.kit.common.utils.ui.showToast
import lib.core.kit.social.share.ShareHelper

import java.net.URLDecoder
import java.util.EnumSet
import java.util.Locale

object RedirectUtils {

    /**
     * webFlag values: FLAG_SHOW_INAPP and FLAG_OBVITRO_THIRD_PARTY_AD both open WebViewActivity,
     * the latter also requesting the original user agent; FLAG_SHOW_IN_BROWSER, or any other
     * value, sends network URLs to openExternally.
     */
    const val FLAG_SHOW_INAPP = 1
    const val FLAG_SHOW_IN_BROWSER = 2
    const val FLAG_OBVITRO_THIRD_PARTY_AD = 3

    /**
     * Placeholder token that preProcessUrl replaces with context.screenWidth, e.g.
     * "w=_screen_width" becomes "w=1080" when screenWidth is 1080.
     */
    private const val VALUE_SCREEN_WIDTH = "_screen_width"
    /**
     * Android 平台标识
     */
    private const val VALUE_PLATFORM = "_platform"

    private const val UTF_8 = "UTF-8"
    /**
     * Read once, when the object is first used, from BaseApplication.CONTEXT; isDeepLinkUrl
     * matches it as a plain string prefix.
     */
    private val DEEPLINK_SCHEME: String = BaseApplication.CONTEXT.getString(R.string.deep_link_scheme)

    @JvmOverloads
    fun redirect(context: Context, url: String, webFlag: Int = FLAG_SHOW_INAPP) {
        // Passes a null title, so the web view gets no EXTRA_TITLE.
        redirect(context, url, null, webFlag)
    }

    @JvmOverloads
    fun redirect(context: Context, url: String, title: String?, webFlag: Int = FLAG_SHOW_INAPP) {
        // Tokens are replaced before the network check, but the deep-link branch below parses the
        // original url, so substitutions never reach deep links.
        val redirectUrl = preProcessUrl(context, url)
        if (URLUtil.isNetworkUrl(redirectUrl)) {
            if (webFlag == FLAG_SHOW_INAPP || webFlag == FLAG_OBVITRO_THIRD_PARTY_AD) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("EXTRA_URL", redirectUrl)
                if (title != null) {
                    intent.putExtra("EXTRA_TITLE", title)
                }
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (webFlag == FLAG_OBVITRO_THIRD_PARTY_AD) {
                    intent.putExtra("EXTRA_NEED_ORIGIN_UA", true)
                }
                context.startActivity(intent)
            } else {
                openExternally(context, redirectUrl)
            }
        } else {
            // Deep links are resolved only with an Activity context; from any other Context they
            // fall through to openExternally.
            if (isDeepLinkUrl(url) && context is Activity) {
                // Parse or builder exceptions are logged and swallowed, so a malformed deep link
                // opens nothing; a null Intent (unknown host or share) also starts nothing.
                try {
                    val uri = Uri.parse(url)
                    val intent = getIntentByUrl(context, uri)
                    intent?.let {
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    LogUtils.error("RedirectUtil", e.message.toString())
                }

            } else {
                openExternally(context, redirectUrl)
            }
        }
    }

    fun getIntentByUrl(activity: Activity, uri: Uri): Intent? {
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one;
        // MainPage and Web turn it off.
        var reorderToFront = true

        // A missing host becomes "", which matches no entry and produces the upgrade toast with a
        // null result.
        val urlType = CustomUrl.fromName(uri.host ?: "")
        if (urlType == null) {
            activity.showToast("您当前版本不支持，请升级至最新版本")
            return null
        }

        val intent: Intent? = when (urlType) {
            //user
            CustomUrl.Message -> {
                getMessageIntent(activity)
            }

            //main page
            CustomUrl.MainPage -> {
                // MainPage reuses the card-tab builder; the only difference from BlackLordCard is
                // that no reorder flag is added.
                reorderToFront = false
                getBlackLordCardTabIntent(activity, uri)
            }
            CustomUrl.Mine -> {
                getMinePageIntent(activity)
            }
            CustomUrl.BlackLordCard -> {
                getBlackLordCardTabIntent(activity, uri)
            }

            //tool
            CustomUrl.Web -> {
                reorderToFront = false
                getWebIntent(activity, uri)
            }
            CustomUrl.Login -> {
                getLogin(activity)
            }
            CustomUrl.Wallet -> {
                getWalletIntent(activity, uri)
            }
            CustomUrl.Share -> {
                // The dialog is shown as a side effect and null is returned so the caller starts
                // no activity.
                showShareDialog(activity, uri)
                null
            }
            else -> {
                activity.showToast("您当前版本不支持，请升级至最新版本")
                null
            }
        }

        // The reorder flag is added only to a non-null Intent; the result is the builder's Intent
        // or null.
        var hasIntent = false
        intent?.let {
            hasIntent = true
            if (reorderToFront) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
        }

        return if (hasIntent) intent else null
    }

    /**
     * Replaces every occurrence of both tokens, e.g. "p=_platform" becomes "p=android".
     */
    private fun preProcessUrl(context: Context, url: String) = url
            .replace(VALUE_SCREEN_WIDTH, context.screenWidth.toString())
            .replace(VALUE_PLATFORM, "android")

    /**
     * 是内部定义的DeepLink URL
     */
    private fun isDeepLinkUrl(url: String?): Boolean = url?.startsWith(DEEPLINK_SCHEME) ?: false

    private fun getMessageIntent(activity: Activity): Intent? {
        return Intent(activity, MessageActivity::class.java)
    }

    private fun getLogin(activity: Activity?): Intent {
        return Intent(activity, LoginActivity::class.java)
    }

    private fun getMainPageIntent(activity: Activity?, uri: Uri?): Intent {
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        return intent
    }

    private fun getMinePageIntent(activity: Activity): Intent? {
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        intent.putExtra("EXTRA_JUMP_TO_TAB", MainPageTabs.MINE)
        return intent
    }

    private fun getBlackLordCardTabIntent(activity: Activity?, uri: Uri): Intent {
        val intent = Intent(activity, MainActivity::class.java)

        // SINGLE_TOP with CLEAR_TOP clears activities above an existing MainActivity and hands it
        // this Intent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        intent.putExtra("EXTRA_JUMP_TO_TAB", MainPageTabs.CARD_PAGE)
        // A missing page_url puts a null extra; reload defaults to false, and any value other than
        // "false" or "0" counts as true, e.g. "reload=1" gives true.
        val reloadUrl = uri.getQueryParameter("page_url")
        val reload = uri.getBooleanQueryParameter("reload", false)
        intent.putExtra("EXTRA_RELOAD_URL", reloadUrl)
        intent.putExtra("EXTRA_NEED_RELOAD", reload)

        return intent
    }

    private fun getWebIntent(activity: Activity?, uri: Uri): Intent {
        // A var because it may be replaced by the login Intent below.
        var intent = Intent(activity, WebViewActivity::class.java)
        try {
            val url = uri.getQueryParameter("url")
            val title = uri.getQueryParameter("title")
            val needLogin = uri.getQueryParameter("need_login")
            // With no url parameter, decode throws and the outer catch returns a bare
            // WebViewActivity Intent without extras.
            val decodedUrl = URLDecoder.decode(url, "UTF-8")

            try {
                // need_login must parse to exactly 1; a non-numeric value like "yes" hits the
                // NumberFormatException catch and the page opens without the login check.
                if (needLogin != null && Integer.parseInt(needLogin) == 1) {
                    if (!AccountManager.isLoggedIn()) {
                        // The login screen opens the web page afterwards, so it gets the page extras too
                        val loginIntent = Intent(activity, LoginActivity::class.java)
                        loginIntent.putExtra("extra_target_class", WebViewActivity::class.java)
                        loginIntent.putExtra("EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN", true)
                        intent = loginIntent
                    }
                }
            } catch (e: NumberFormatException) {
            }

            // An empty decoded url adds no extras, so the chosen screen starts without a page to
            // load.
            if (!StringUtils.isEmpty(decodedUrl)) {
                intent.putExtra("EXTRA_URL", decodedUrl)
                intent.putExtra("EXTRA_TITLE", title)
            }
        } catch (e: Exception) {
        }
        return intent
    }

    private fun getWalletIntent(activity: Activity, uri: Uri): Intent {
        val intent: Intent
        // Login state is checked when the Intent is built, not when it is started.
        if (AccountManager.isLoggedIn()) {
            intent = Intent(activity, WalletActivity::class.java)
        } else {
            intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("extra_target_class", WalletActivity::class.java)
            intent.putExtra("EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN", true)
        }
        return intent
    }

    private fun showShareDialog(activity: Activity, uri: Uri) {
        val shareType = uri.getQueryParameter("type") ?: ""

        val title = uri.getQueryParameter("title") ?: ""
        val summary = uri.getQueryParameter("summary") ?: ""
        val imgurl = uri.getQueryParameter("imgurl") ?: ""
        val link = uri.getQueryParameter("link") ?: ""

        val shareInfo = WebShareContent()
        // Type "2" shares only an image through picurl; any other or missing type shares title,
        // summary, link and imgurl, each "" when its parameter is absent.
        if (shareType == "2") {
            shareInfo.picurl = imgurl
        } else {
            shareInfo.title = title
            shareInfo.summary = summary
            shareInfo.link = link
            shareInfo.imgurl = imgurl
        }

        val shareAction = ShareHelper.createShareAction(activity, shareInfo)
        // The dialog needs supportFragmentManager, so a plain Activity gets no dialog.
        if (activity is FragmentActivity) {
            if ("yuanbao" == Flavors.YUANBAO.value
                    || "yuanbao" == Flavors.JIOJIO.value
                    || "yuanbao" == Flavors.YOUWA.value) {
            }else {
                val shareDialog = ShareDialog(shareAction)
                shareDialog.show(activity.supportFragmentManager, "SHARE_DIALOG")            }
        }
    }
    /**
     * Deep-link hosts, matched by name through fromName.
     */
    enum class CustomUrl {
        MainPage, Login, Web, BlackLordCard, Mine, Message, Share, Wallet;

        companion object {
            fun fromName(name: String): CustomUrl? {
                // Lowercases with Locale.ROOT and strips underscores, so "black_lord_card" and
                // "BlackLordCard" both match BlackLordCard, and "main_page" matches MainPage.
                val lowerCaseName = name.toLowerCase(Locale.ROOT).replace("_", "")
                for (item in EnumSet.allOf(CustomUrl::class.java)) {
                    if (item.name.toLowerCase(Locale.ROOT) == lowerCaseName) {
                        return item
                    }
                }
                return null
            }
        }
    }
}
