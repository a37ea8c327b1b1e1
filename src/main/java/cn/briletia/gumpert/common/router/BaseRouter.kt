package cn.briletia.gumpert.common.router

import android.content.Context

/**
 * Opens a link (a web page or one of the app's deep links); returns true when something was opened.
 */
abstract class BaseRouter {
    abstract fun openUrl(context: Context, url: String): Boolean

    abstract fun openUrlWithFlags(context: Context, url: String, flag: RouterFlags): Boolean
}
