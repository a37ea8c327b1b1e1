package lib.app.core.ads.feed.convert

import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper

/**
 * Wraps feed data and ads into the one item type of a mixed list.
 */
class GoodsDataAdapter<T> {

    fun convertList(list: List<T>): List<ObviTroDataWrapper<T>> = list.map { ObviTroDataWrapper(DataType.DATA, data = it) }

    fun convertAd(ad: ObviTroAd): List<ObviTroDataWrapper<T>> = listOf(ObviTroDataWrapper(DataType.AD, ad = ad))
}
