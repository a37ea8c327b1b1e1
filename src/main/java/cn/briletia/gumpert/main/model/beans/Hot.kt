package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * 热搜的结构体
 */
data class Hot(
        var text: String = "", //热搜的内容
        var target: String = ""  //搜索的目标
) : Serializable
