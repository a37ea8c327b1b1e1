/*
 * One privilege shown in a list; a tap hands the whole item to checkPrivilegeJump.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class Privilege(
    var target: String = "",
    var title: String = "",
    var subhead: String = "",
    var pic_url: String = "",
    var flag: String = ""
) : Serializable
