/*
 * Serializable route request holding start and end longitude and latitude plus a destination name,
 * with coordinates defaulting to 0.0.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class NavObject(var fromLng: Double = 0.0,
                     var fromLat: Double = 0.0,
                     var toLng: Double = 0.0,
                     var toLat: Double = 0.0,
                     var toName: String = "") : Serializable
