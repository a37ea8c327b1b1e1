/*
 * Binds banner pages of common-service items: every page uses the same layout, and binding loads
 * the item's icon into that page's image view; position and page size are ignored.
 */
package cn.briletia.gumpert.main.ui.circle

import android.widget.ImageView
import app.lib.core.common.util.view.image.ImageLoader
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CommonService
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class HomeTopBannerAdapter : BaseBannerAdapter<CommonService>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_view_home_top_banner

    override fun bindData(holder: BaseViewHolder<CommonService>, data: CommonService, position: Int, pageSize: Int) {
        val mImageView = holder.itemView.findViewById<ImageView>(R.id.banner_image)
        ImageLoader.load(mImageView, data.icon)
    }
}
