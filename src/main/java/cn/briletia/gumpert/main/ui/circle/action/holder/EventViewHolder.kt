/*
 * Fills an event row from the wrapper's action: avatar, name, label, content text and event
 * picture.
 */
package cn.briletia.gumpert.main.ui.circle.action.holder

import android.view.View
import android.widget.TextView
import app.core.module.common.util.ext.image.loadImage
import app.core.module.common.util.ext.text.bindText
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CircleActionWrapper
import com.google.android.material.imageview.ShapeableImageView

class EventViewHolder(itemView: View) : BaseActionsViewHolder(itemView) {
    override fun bind(data: CircleActionWrapper, position: Int) {
        // A null action skips the whole block, so a recycled row keeps what it last showed; the
        // lambda's data shadows the wrapper.
        data.action?.let { data ->
            itemView.findViewById<ShapeableImageView>(R.id.iv_head_image).loadImage(data.head_img,
                R.drawable.ic_default_load_failed, R.drawable.ic_default_load_failed)
            itemView.findViewById<TextView>(R.id.tv_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.tv_from_nearby).bindText(data.label_text)
            itemView.findViewById<TextView>(R.id.tv_content).bindText(data.content)
            // Unlike the avatar, the event picture is loaded with no fallback drawables passed.
            itemView.findViewById<ShapeableImageView>(R.id.iv_event_image).loadImage(data.pic_url)
        }
    }
}
