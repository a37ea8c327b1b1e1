/*
 * Event carrying new web share content, plus a shareNow flag for receivers to act on.
 */
package cn.briletia.gumpert.main.events

import cn.briletia.gumpert.main.model.beans.WebShareContent

import com.jeremyliao.liveeventbus.core.LiveEvent

class WebShareContentUpdateEvent(val webShareContent: WebShareContent, val shareNow: Boolean) : LiveEvent
