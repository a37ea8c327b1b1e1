/*
 * Supplies page and agreement URLs from string resources. Each URL sits in a lazy value that reads
 * BaseApplication.CONTEXT on first access and then keeps the string for the life of the object.
 * Some entries choose an online or test resource through Hosts.isOnlineMode; the others use a
 * single resource whatever the mode.
 */
package app.config.url

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.R

object Urls {

    //我的订单
    private val myOrderUrl = lazy {
        // The mode is checked only once, on the first getMyOrderUrl call. If that call runs in
        // test mode, my_order_test is returned from then on, even if api_env later reads
        // differently.
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.my_order_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.my_order_test)
        }
    }

    fun getMyOrderUrl(): String = myOrderUrl.value

    //搜索
    private val searchUrl = lazy {
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.search_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.search_test)
        }
    }

    fun getSearchUrl(): String = searchUrl.value

    //购卡地址
    private val buyCardUrl = lazy {
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.url_buy_card_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_buy_card_test)
        }
    }

    fun getBuyCardUrl(): String = buyCardUrl.value

    //圈子权限协议
    private val circlePermissionUrl = lazy {
        // This URL has no online/test split, so both modes get the same resource.
        BaseApplication.CONTEXT.getString(R.string.url_circle_action_permission_agreement)
    }

    fun getCirclePermissionUrl(): String = circlePermissionUrl.value

    //免责声明地址
    private val disclaimerUrl = lazy {
        BaseApplication.CONTEXT.getString(R.string.url_disclaimer)
    }

    fun getDisclaimerUrl(): String = disclaimerUrl.value

    //图片验证码
    private val imageCaptchaUrl = lazy {
        BaseApplication.CONTEXT.getString(R.string.url_image_captcha)
    }

    fun getImageCaptchaUrl(): String = imageCaptchaUrl.value

    //首页
    private val mainPageUrl = lazy {
        // Uses the same one-time mode check, so the chosen main page URL stays fixed after its
        // first read.
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.url_main_page_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_main_page_test)
        }
    }

    fun getMainPageUrl(): String = mainPageUrl.value

    //商城
    private val mallPageUrl = lazy {
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.url_mall_page_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_mall_page_test)
        }
    }

    fun getMallPageUrl(): String = mallPageUrl.value

    //用户协议地址
    private val userPermissionUrl = lazy {
        BaseApplication.CONTEXT.getString(R.string.url_user_permission_agreement)
    }

    fun getUserPermissionUrl(): String = userPermissionUrl.value

}
