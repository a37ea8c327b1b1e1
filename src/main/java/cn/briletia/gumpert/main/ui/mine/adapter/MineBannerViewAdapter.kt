/*
 * Binds each ObviTroAd of the mine page banner to a CoordinateImageView. The ad is attached to the
 * view through AdViewHelper and its image_url is loaded. A click hands the touch points to the ad
 * before reporting the click.
 */
package cn.briletia.gumpert.main.ui.mine.adapter

import app.lib.core.common.util.view.image.ImageLoader
import app.shared.core.advert.view.AdViewHelper
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.main.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class MineBannerViewAdapter : BaseBannerAdapter<ObviTroAd>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_view_mine_banner

    override fun bindData(holder: BaseViewHolder<ObviTroAd>, data: ObviTroAd, position: Int, pageSize: Int) {
        val ivBanner: CoordinateImageView = holder.itemView.findViewById(R.id.banner_image)
        AdViewHelper.bindAd(ivBanner, data)
        ImageLoader.load(ivBanner, data.image_url)
        ivBanner.setOnClickListener {
            // The down and up points are set on the ad first, so they are already on it when
            // onAdClicked runs.
            data.setPoint(ivBanner.downPoint, ivBanner.upPoint)
            AdViewHelper.onAdClicked(ivBanner)
        }
    }
}
