package cn.briletia.gumpert.umeng

import com.jeremyliao.liveeventbus.core.LiveEvent

/** A WeChat authorization answer (SendAuth.Resp), as the entry activity receives it. */
class WeiXinLoginEvent(val state: String, val code: String, val errcode: Int) : LiveEvent
