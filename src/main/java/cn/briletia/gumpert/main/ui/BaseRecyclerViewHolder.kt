/*
 * Base for the holders of BaseRecyclerViewAdapter, which calls bind for each row.
 */
package cn.briletia.gumpert.main.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(data: T, position: Int)
}
