package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * Tab页信息
 */
data class TabInfo(
        var type:Int = 0,              //tab的类型
        var title: String = "",     //tab的标题
        var icon_url: String = "",  //tab的icon的地址
        var onfocus_icon_url: String = "", //聚焦的icon地址
        var target: String = ""     //tab的跳转地址
) : Serializable
