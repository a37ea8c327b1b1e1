/*
 * Supplies the pages of a looping image banner: each CommonService becomes one page inflated from
 * item_view_action_banner_page that shows its icon and reports taps. The banner library asks
 * getLayoutId and createViewHolder for pages, then calls bindData, which forwards to the holder;
 * the inner holder reaches the listener passed to the constructor.
 */
package cn.briletia.gumpert.main.ui.circle.action.adapter

import android.view.View
import android.view.ViewGroup
import app.core.module.common.util.ext.image.loadImage
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CommonService
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class ActionBannerViewAdapter(
    private val clickListener: BannerClickListener,
) :
    BaseBannerAdapter<CommonService>(
    ) {
    override fun bindData(
        holder: BaseViewHolder<CommonService>,
        data: CommonService,
        position: Int,
        pageSize: Int
    ) {
        holder.bindData(data, position, pageSize)
    }

    override fun createViewHolder(parent: ViewGroup, itemView: View, viewType: Int): BaseViewHolder<CommonService> {
        return ActionBannerViewHolder(itemView)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_view_action_banner_page
    }

    inner class ActionBannerViewHolder(itemView: View) : BaseViewHolder<CommonService>(itemView) {
        /**
         * The image is looked up and the click listener replaced on every bind, so a recycled page
         * reports the banner it now shows rather than an earlier one.
         */
        override fun bindData(banner: CommonService, position: Int, pageSize: Int) {
            val imageView = itemView.findViewById<CoordinateImageView>(R.id.banner_image)
            imageView.loadImage(banner.icon)
            itemView.setOnClickListener { clickListener.onBannerClicked(banner) }
        }
    }

    interface BannerClickListener {
        fun onBannerClicked(banner: CommonService)
    }
}
