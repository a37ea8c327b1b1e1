/*
 * A recommended product's display data: image, supplier logo, title and text fields, prices as
 * ready-made strings, and a target.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class RecommendGood(
    var pic_url: String = "",
    var supplier_logo: String = "",
    var title: String = "",
    var ticket_text: String = "",
    var rc_text: String = "",
    var price_str: String = "",
    var del_price_str: String = "",
    var target: String = ""
) : Serializable
