/*
 * Wraps an optional UserInfo, which stays null unless one is supplied.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class UserInfoResponse(var user_info: UserInfo? = null): Serializable
