/*
 * Binds privilege entries to list rows that show a title, a subhead, an icon loaded from pic_url
 * and an optional tag. Rows come from item_view_privilege, and each bind fills every view in the
 * row from the given entry.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.Privilege
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

import app.lib.core.common.util.view.image.ImageLoader

class PrivilegeServiceAdapter : BaseRecyclerViewAdapter<Privilege, PrivilegeServiceAdapter.PrivilegeServiceViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeServiceViewHolder {
        return PrivilegeServiceViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_privilege,
                parent,
                false
            )
        )
    }

    inner class PrivilegeServiceViewHolder(itemView: View) : BaseRecyclerViewHolder<Privilege>(itemView) {
        override fun bind(data: Privilege, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_service_name).text = data.title
            itemView.findViewById<TextView>(R.id.tv_service_caption).text = data.subhead
            ImageLoader.load(itemView.findViewById<ImageView>(R.id.iv_service_icon), data.pic_url)
            // Both branches set visibility because holders are recycled. Without the GONE branch,
            // a reused row would keep the previous entry's tag. GONE also frees the tag's space.
            if (data.flag.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_tag).text = data.flag
                itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.GONE
            }
        }
    }
}
