/*
 * Serializable wrapper around a mutable list of RecommendGood items, empty by default.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class MineRecommends(
    var goods: ArrayList<RecommendGood> = ArrayList()
) : Serializable
