/*
 * Loads a city table from a raw resource and answers lookups by id or name from it. initAllCities
 * starts parsing on the IO dispatcher and returns at once. The parsed list is swapped into the
 * volatile field only after every line has been read, so getCityById and getCityByName return null
 * until then. Lookups scan the list in order and return the first match.
 */
package cn.briletia.gumpert.common.utils.city

import android.content.Context
import cn.briletia.gumpert.common.R
import cn.briletia.gumpert.common.coroutine.AppScope
import cn.briletia.gumpert.common.model.WeicheCity
import cn.briletia.gumpert.common.utils.StreamUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CityFactory {
    //缓存; replaced whole once parsing ends, so a lookup never walks a list that is still growing
    @Volatile
    private var mAllCities: ArrayList<WeicheCity> = ArrayList()

    //获取所有城市
    val allCities: List<WeicheCity>?
        @Synchronized get() = mAllCities

    fun getCityById(cityId: Int): WeicheCity? {
        for (city in allCities!!) {
            if (city.id == cityId) {
                return city
            }
        }
        return null
    }

    fun getCityByName(cityName: String?): WeicheCity? {
        if (cityName == null) {
            return null
        }
        for (city in allCities!!) {
            if (city.city == cityName) {
                return city
            }
        }
        return null
    }

    //初始化城市列表
    @Synchronized
    fun initAllCities(context: Context) {
        AppScope.launch(Dispatchers.IO)
        {
            val stream = context.resources.openRawResource(R.raw.citylist)
            var cityAll: String = StreamUtil.readString(stream)
            try {
                stream.close()
            } catch (e: Exception) {
                //IO异常
            }
            // Each CRLF-separated line holds comma fields in this order: id, name, pinyin,
            // province, province pinyin, longitude, latitude.
            val citys: Array<String> = cityAll.split(Regex("\r\n")).toTypedArray()
            val parsed = ArrayList<WeicheCity>()
            for (cityInfo in citys) {
                val fields: List<String> = cityInfo.split(Regex(",")).toList()
                var cityId = fields[0].toInt()
                var lon = fields[5].toDouble()
                var lat = fields[6].toDouble()
                var city = WeicheCity(cityId, fields[1], null)
                city.cityPinyin = fields[2]
                city.province = fields[3]
                city.proPinyin = fields[4]
                city.longitude = lon
                city.latitude = lat
                parsed.add(city)
            }
            // A line with fewer than seven fields, or with a non-numeric id or coordinate, throws
            // before this point, so the previous list stays in place.
            mAllCities = parsed
        }
    }
}
