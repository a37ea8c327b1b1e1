/*
 * An event with no payload for LiveEventBus; its type alone is the signal.
 */
package cn.briletia.gumpert.main.events

import com.jeremyliao.liveeventbus.core.LiveEvent

class UserLogoutEvent : LiveEvent
