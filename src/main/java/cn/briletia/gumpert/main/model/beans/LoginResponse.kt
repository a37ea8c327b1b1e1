/*
 * Serializable login result holding a token, its expiry value and optional user info, all
 * defaulting to empty.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class LoginResponse(var token: String = "",
                         var expires_in: Int = 0,
                         var user_info: UserInfo? = null) : Serializable
