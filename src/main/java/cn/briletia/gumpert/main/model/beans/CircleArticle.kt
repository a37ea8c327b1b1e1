/*
 * Serializable article entry whose fields all default to zero, an empty string or an empty list.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class CircleArticle(
        var id: Int = 0,
        var title: String = "",
        var tp_date: String = "",
        var target: String = "",
        var small_imgs: List<String> = emptyList()
) : Serializable
