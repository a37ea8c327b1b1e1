package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * 关键字搜索的结果
 */
data class KeyWordSearchResult (
    var button_txt: String = "立即前往",        //按钮文案
    var link: String = "",                    //链接
    var supplier_id: Int = 0,                 // supplier id
    var goods_info: RecommendGood? = null     //商品信息
) : Serializable
