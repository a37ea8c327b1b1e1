/*
 * Event carrying the UUID of the page that asks for a location.
 */
package cn.briletia.gumpert.main.events

import com.jeremyliao.liveeventbus.core.LiveEvent

import java.util.UUID

class RequestLocationEvent(val pageTag: UUID) : LiveEvent
