/*
 * Fills a trade row from the wrapper's action: poster avatar and name, label, content, goods
 * picture, a rich title built from the supplier logo and title, the price tip, new and
 * struck-through old prices, and the time.
 */
package cn.briletia.gumpert.main.ui.circle.action.holder

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import app.core.module.common.util.ext.image.loadImage
import app.core.module.common.util.ext.text.bindText
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CircleActionWrapper
import cn.briletia.gumpert.main.widget.RichText
import com.google.android.material.imageview.ShapeableImageView

class TradeViewHolder(itemView: View) : BaseActionsViewHolder(itemView) {
    override fun bind(data: CircleActionWrapper, position: Int) {
        // Nothing is set when action is null, so a recycled row keeps its previous content.
        data.action?.let {
            itemView.findViewById<ShapeableImageView>(R.id.iv_head_image).loadImage(it.head_img)
            itemView.findViewById<TextView>(R.id.tv_name).text = it.nickname
            itemView.findViewById<TextView>(R.id.tv_from_nearby).bindText(it.label_text)
            itemView.findViewById<TextView>(R.id.tv_content).bindText(it.content)
            itemView.findViewById<ShapeableImageView>(R.id.iv_goods_image)
                .loadImage(it.pic_url, R.drawable.ic_default_load_failed,
                    R.drawable.ic_default_load_failed)
            // RichText.create gets an empty first argument and a one-element list holding
            // supplier_logo alongside the title.
            itemView.findViewById<RichText>(R.id.rtv_title).setRichText(
                RichText.create("", listOf(it.supplier_logo), it.title)
            )
            itemView.findViewById<TextView>(R.id.tv_price_tip).bindText(it.price_type_text)
            itemView.findViewById<TextView>(R.id.tv_new_price).text = it.price_str
            // OR-ing keeps the paint's other flags and adds strike-through; repeating it on later
            // binds changes nothing, since the bit is already set.
            itemView.findViewById<TextView>(R.id.tv_old_price).paint.flags =
                itemView.findViewById<TextView>(R.id.tv_old_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.tv_old_price).bindText(it.del_price_str)
            itemView.findViewById<TextView>(R.id.tv_time).text = it.created_at_str
        }
    }
}
