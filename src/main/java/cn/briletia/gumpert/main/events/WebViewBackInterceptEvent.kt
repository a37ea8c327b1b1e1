/*
 * Event with two independent flags for receivers handling a web view's back navigation.
 */
package cn.briletia.gumpert.main.events

import com.jeremyliao.liveeventbus.core.LiveEvent

class WebViewBackInterceptEvent(
    /**
     * 是否需要被拦截
     */
    val needIntercept: Boolean,
    /**
     * 是否需要后退
     */
    val goBackNow: Boolean
) : LiveEvent
