/*
 * Serializable wrapper around a mutable list of Message objects, empty by default.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class MessageGroup(
        var messages: ArrayList<Message> = ArrayList()
) : Serializable
