/*
 * A city with its id and coordinates, as carried by SelectedCityChangedEvent.
 */
package cn.briletia.gumpert.common.model

data class WeicheCity(val id: Int, val city: String, val longitude: Double, val latitude: Double)
