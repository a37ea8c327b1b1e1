/*
 * Carries a WeChat login outcome: an auth code, possibly null, and a message.
 */
package cn.briletia.gumpert.umeng

data class WxLoginResult(val authCode: String?, val tipMessage: String)
