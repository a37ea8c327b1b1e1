/*
 * Carries the server's non-zero status and message; msg is also the exception's message.
 */
package cn.briletia.gumpert.common.model

class APIException(val status: Int, val msg: String) : Exception(msg)
