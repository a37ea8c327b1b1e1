/*
 * Supplies page addresses from string resources, each resolved by lazy on first read and then
 * cached for the process. The first three pick an online or test resource by Hosts.isOnlineMode().
 */
package cn.briletia.gumpert.main.consts

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.common.base.BaseApplication

object Urls {
    /**
     * The mode is checked only on first read, so BaseApplication.CONTEXT must be set by then, and
     * a later mode switch leaves this value unchanged.
     */
    val URL_MAIN_CARD_PAGE: String by lazy {
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.url_main_page_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_main_page_test)
        }
    }

    val URL_MALL_PAGE: String by lazy {
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.url_mall_page_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_mall_page_test)
        }
    }

    val URL_BUY_CARD_URL: String by lazy {
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.url_buy_card_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_buy_card_test)
        }
    }

    /**
     * Same resource in every mode.
     */
    val URL_IMAGE_CAPTCHA: String by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_image_captcha)
    }

    val URL_DISCLAIMER: String by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_disclaimer)
    }

    val URL_USER_PERMISSION_AGREEMENT: String by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_user_permission_agreement)
    }
}
