/*
 * Holder for ad rows; bind leaves the inflated view as it is, whatever the data.
 */
package cn.briletia.gumpert.main.ui.circle.action.holder

import android.view.View
import cn.briletia.gumpert.main.model.beans.CircleActionWrapper

class AdViewHolder(itemView: View) : BaseActionsViewHolder(itemView) {
    override fun bind(data: CircleActionWrapper, position: Int) {
        // Nothing to bind
    }
}
