/*
 * Hosts an auto-playing, looping banner pager inside one list row and feeds it the row's banner
 * list. The pager is sized and configured once, when the holder is built, and each bind only swaps
 * its data.
 */
package cn.briletia.gumpert.main.ui.circle.action.holder

import android.view.View
import app.lib.core.common.util.view.DensityUtils.dp2px
import app.lib.core.common.util.view.DensityUtils.getScreenWidth
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CircleActionWrapper
import cn.briletia.gumpert.main.model.beans.CommonService
import cn.briletia.gumpert.main.ui.circle.action.adapter.ActionBannerViewAdapter
import com.zhpan.bannerview.BannerViewPager

class BannerViewHolder(
    itemView: View,
    private val clickListener: ActionBannerViewAdapter.BannerClickListener
) : BaseActionsViewHolder(itemView) {

    private val bannerViewPager: BannerViewPager<CommonService> =
        itemView.findViewById(R.id.banner_view_pager)


    init {
        initBannerView()
    }

    private fun initBannerView() {
        val layoutParam = bannerViewPager.layoutParams
        // Height keeps a 640:100 ratio to the screen width less 15dp; for a 1080px screen where
        // 15dp is 45px, (1080 − 45) × 100 / 640 ≈ 161.7, truncated to 161px.
        layoutParam.height = ((getScreenWidth(BaseApplication.CONTEXT) - dp2px(
            BaseApplication.CONTEXT,
            15
        )) * 100f / 640).toInt()
        bannerViewPager.layoutParams = layoutParam
        bannerViewPager.setAdapter(ActionBannerViewAdapter(clickListener))
        bannerViewPager.setCanLoop(true)
        bannerViewPager.setAutoPlay(true)
        bannerViewPager.setIndicatorStyle(4)
        // create() follows every setter, as it builds the pager from the settings made before it.
        bannerViewPager.create()
    }

    override fun bind(data: CircleActionWrapper, position: Int) {
        bannerViewPager.refreshData(data.banner)
    }
}
