/*
 * Event carrying the city the user selected, posted through LiveEventBus.
 */
package cn.briletia.gumpert.locaiton.event

import cn.briletia.gumpert.common.model.WeicheCity
import com.jeremyliao.liveeventbus.core.LiveEvent

class SelectedCityChangedEvent(val city: WeicheCity) : LiveEvent
