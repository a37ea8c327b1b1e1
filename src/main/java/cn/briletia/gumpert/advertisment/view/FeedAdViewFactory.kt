package cn.briletia.gumpert.advertisment.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.lib.core.common.util.view.image.ImageLoader
import app.shared.core.advert.view.AdViewHelper
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView

/**
 * Makes the view of an ad in a feed: its image, full width; a tap reports the touch and opens it.
 */
object FeedAdViewFactory {
    fun createAdView(container: ViewGroup, ad: ObviTroAd): View {
        val view = CoordinateImageView(container.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.adjustViewBounds = true
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        AdViewHelper.bindAd(view, ad)
        ImageLoader.load(view, ad.image_url)
        view.setOnClickListener {
            ad.setPoint(view.downPoint, view.upPoint)
            AdViewHelper.onAdClicked(view)
        }
        return view
    }
}
