/*
 * Renders each Message as one row showing its title, content and created_at text. Its paging
 * (pageIndex, appendData, clearData) comes from BasePageableRecyclerViewAdapter, which
 * MessageActivity drives.
 */
package cn.briletia.gumpert.main.ui.account.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.Message
import cn.briletia.gumpert.main.ui.BasePageableRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

class MessageAdapter : BasePageableRecyclerViewAdapter<Message, MessageAdapter.MessageViewHolder>() {

    /**
     * Each row is inflated from item_view_message without attaching it to the parent, because the
     * RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_message, parent, false))

    class MessageViewHolder(itemView: View) : BaseRecyclerViewHolder<Message>(itemView) {
        override fun bind(data: Message, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_content).text = data.content
            itemView.findViewById<TextView>(R.id.tv_time).text = data.created_at
        }
    }
}
