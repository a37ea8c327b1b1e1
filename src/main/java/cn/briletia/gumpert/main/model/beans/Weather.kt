/*
 * Holds a text string plus temp, low and high integers, which default to empty and zero.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class Weather(var text: String = "",
                   var temp: Int = 0,
                   var low: Int = 0,
                   var high:Int = 0): Serializable
