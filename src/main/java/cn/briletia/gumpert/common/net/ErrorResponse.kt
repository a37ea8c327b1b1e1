/*
 * Status and message of a server reply, without a data field.
 */
package cn.briletia.gumpert.common.net

data class ErrorResponse(val status: Int, val msg: String)
