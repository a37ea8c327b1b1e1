package app.client.core.common.router

import android.content.Context
import cn.briletia.gumpert.common.router.BaseRouter
import cn.briletia.gumpert.common.router.RouterFlags

/**
 * Opens links for the shared modules through the app's router, set at start.
 */
object ECommerceNavigator {
    var router: BaseRouter? = null

    fun openUrl(context: Context, url: String): Boolean = router?.openUrl(context, url) ?: false

    fun openUrl(context: Context, url: String, flag: RouterFlags): Boolean =
        router?.openUrlWithFlags(context, url, flag) ?: false
}
