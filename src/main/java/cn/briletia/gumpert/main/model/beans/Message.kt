/*
 * Serializable message with id, title, content, target and a creation timestamp kept as a string,
 * all defaulting to empty or zero.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class Message(
        var id: Int = 0,
        var title: String = "",
        var content: String = "",
        var target: String = "",
        var created_at: String = "") : Serializable
