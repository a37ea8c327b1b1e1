/*
 * Wraps a single token string for ShanYan login.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class ShanYanToken(var token: String = "") : Serializable
