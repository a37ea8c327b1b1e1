package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * 通用服务的结构体
 */
data class CommonService(
        var icon: String = "",  //图标的地址
        var target: String = "", //跳转目标
        var caption: String = "", //标题下方的文字
        var flag: String = "",    //角标
        var title: String = ""   //标题
) : Serializable
