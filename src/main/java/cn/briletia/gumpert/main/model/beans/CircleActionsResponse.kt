/*
 * Flattens a circle-actions response into one wrapper list: circles are wrapped by
 * CircleActionWrapperFactory, then opt_banner is wrapped as a single item and spliced in at
 * opt_banner_position; banners is not used here.
 */
package cn.briletia.gumpert.main.model.beans

import app.circle.action.wrap.CircleActionWrapperFactory
import java.io.Serializable
import java.util.ArrayList

data class CircleActionsResponse(
        var circles: List<CircleAction> = emptyList(),
        var opt_banner: List<CommonService> = emptyList(),
        var banners: List<CommonService> = emptyList(),
        var opt_banner_position: Int = 0
) : Serializable {
        fun getWrapData(): ArrayList<CircleActionWrapper> {
                val list = arrayListOf<CircleActionWrapper>()
                // With no circles the result is empty even if opt_banner has entries; with five
                // items, position 3 puts the banner at index 2 and position 0 puts it at index 0.
                if (circles.isNotEmpty()) {
                        list.addAll(CircleActionWrapperFactory.INSTANCE.wrapActions(circles))
                        // opt_banner_position is 1-based; the banner is only inserted when the list reaches that position
                        if (opt_banner.isNotEmpty() && list.size >= opt_banner_position) list.add(Math.max(opt_banner_position - 1, 0), CircleActionWrapperFactory.INSTANCE.wrapBanner(opt_banner))
                }
                return list
        }
}
