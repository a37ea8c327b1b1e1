/*
 * Holds a user's profile, VIP card and status fields, each with a default so it builds with no
 * arguments.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * It can be Serializable because every field is an Int or a String.
 */
data class UserInfo(
        var id: Int = 0,
        var nickname: String = "",
        var head_img: String = "",
        var source: String = "",
        var user_type: Int = 1,
        var type: Int = 1,
        var card_no: String = "", // vip卡号
        var valid_start_at: String = "", // 卡生效时间
        var valid_end_at: String = "", // 卡失效日期
        var vip_status: Int = 0,
        var status: Int = 0,
        var open_circle: Int = 0,
        var bind_wechat:Int = 0,
        var phone: String = ""
) : Serializable
