/*
 * Wraps an optional TokenInfo, which stays null unless one is supplied.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class TokenResponse(var popup_info: TokenInfo? = null): Serializable
