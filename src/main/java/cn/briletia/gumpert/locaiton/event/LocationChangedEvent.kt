/*
 * Event carrying a new device location, posted through LiveEventBus.
 */
package cn.briletia.gumpert.locaiton.event

import android.location.Location
import com.jeremyliao.liveeventbus.core.LiveEvent

class LocationChangedEvent(val location: Location) : LiveEvent
