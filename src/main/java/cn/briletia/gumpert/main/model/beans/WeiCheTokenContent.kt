/*
 * Holds img, txt and desc strings, all empty by default; TokenInfo nests it as mid_info.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class WeiCheTokenContent(var img: String = "",
                         var txt: String = "",
                         var desc: String = ""): Serializable
