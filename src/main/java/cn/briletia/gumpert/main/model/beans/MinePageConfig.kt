/*
 * Serializable settings for a personal page: user info, hot service tabs, an unread message count,
 * a promotional card and two optional operation banners.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * The card title and description default to non-empty text, so the card still has wording when
 * they are not supplied; hot_tabs defaults to empty but may be null.
 */
data class MinePageConfig(var user_info: UserInfo? = null,
                          var hot_tabs: List<CommonService>? = emptyList(),
                          var unread_msg: Int = 0,
                          var card_title: String = "开启特权生活～",
                          var card_desc: String = "吃喝玩乐买，天天4折起",
                          var card_target: String = "",
                          var operate_banner: CommonService? = null,
                          var operate_banner2: CommonService? = null) : Serializable
