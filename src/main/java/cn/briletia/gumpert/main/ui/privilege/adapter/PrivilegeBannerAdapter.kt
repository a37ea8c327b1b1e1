/*
 * Shows each PrivilegeService of the privilege banner as an image from its pic_url. A tap passes
 * the service and its banner position to the listener given at construction.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.widget.ImageView
import app.lib.core.common.util.view.image.ImageLoader
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.PrivilegeService
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class PrivilegeBannerAdapter(private val listener: OnPrivilegeServiceClickListener) :
    BaseBannerAdapter<PrivilegeService>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_view_privilege_banner

    override fun bindData(holder: BaseViewHolder<PrivilegeService>, data: PrivilegeService, position: Int, pageSize: Int) {
        ImageLoader.load(holder.itemView.findViewById<ImageView>(R.id.banner_image), data.pic_url)
        // The click listener is set again on each bind, so a reused view reports the service it
        // now shows.
        holder.itemView.setOnClickListener { listener.onBannerClick(data, position) }
    }

    interface OnPrivilegeServiceClickListener {
        fun onBannerClick(service: PrivilegeService, position: Int)
    }
}
