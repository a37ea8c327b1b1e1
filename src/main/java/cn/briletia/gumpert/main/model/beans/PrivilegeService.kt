/*
 * A banner on the privilege page: an image URL and a target.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class PrivilegeService(var target: String = "", var pic_url: String = "") : Serializable
