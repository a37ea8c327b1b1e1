/*
 * An ad as the server sends it. The touch points are @Transient, so serializing the ad drops them
 * and they come back null.
 */
package cn.briletia.gumpert.advertisment.model.bean

import android.graphics.Point
import java.io.Serializable

data class ObviTroAd(
    var id: String = "",
    var position: String = "",
    var image_url: String = "",
    var target: String = "",
    var is_show_icon: Int = 0
) : Serializable {
    @Transient
    var downPoint: Point? = null
    @Transient
    var upPoint: Point? = null

    /**
     * FeedAdViewFactory calls this on each click, before the click is reported.
     */
    fun setPoint(down: Point?, up: Point?) {
        downPoint = down
        upPoint = up
    }
}
