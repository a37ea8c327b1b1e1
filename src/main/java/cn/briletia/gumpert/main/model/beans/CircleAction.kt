/*
 * Serializable bean for one feed post, holding author, image, text, label, source and price
 * fields, each with a default so it can be built empty.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class CircleAction(
    var id: Int = 0,//动态ID
    var nickname: String = "",//昵称
    var head_img: String = "",//头像
    var pic_url: String = "",//图片
    var target: String = "",
    var type: Int = 1,
    var content: String = "",//动态文字
    var label_text: String = "",//标签文字
    var title: String = "",//标题
    var supplier_logo: String = "",//来源渠道图标
    var created_at_str: String = "",
    var price_type_text: String = "",
    var price: Double = 0.0,
    var del_price: Double = 0.0,
    var price_str: String = "",
    var del_price_str: String = "",
) : Serializable
