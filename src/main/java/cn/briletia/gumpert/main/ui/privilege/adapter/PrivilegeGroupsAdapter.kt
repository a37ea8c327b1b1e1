/*
 * Lists privilege groups as rows, each holding a nested list of that group's privileges. A tap on
 * a privilege reaches the listener with the privilege, the group's name and the privilege's
 * position within its group.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.Privilege
import cn.briletia.gumpert.main.model.beans.PrivilegesGroup
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

/** One row a category: its privileges in a grid; its name is drawn by PrivilegeGroupTitleDecoration. */
class PrivilegeGroupsAdapter(private val listener: OnPrivilegeClickListener) :
    BaseRecyclerViewAdapter<PrivilegesGroup, PrivilegeGroupsAdapter.GroupViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_privilege_group, parent, false)
        )
    }

    inner class GroupViewHolder(itemView: View) : BaseRecyclerViewHolder<PrivilegesGroup>(itemView) {
        /**
         * Each holder creates its nested adapter once and attaches it in init, so a bind only
         * swaps the data.
         */
        private val privilegeAdapter = PrivilegeServiceAdapter()

        init {
            itemView.findViewById<RecyclerView>(R.id.rv_group_privileges).adapter = privilegeAdapter
        }

        override fun bind(data: PrivilegesGroup, position: Int) {
            privilegeAdapter.replaceData(data.privileges)
            // The listener is replaced on every bind, so a reused holder reports the name of the
            // group it now shows rather than an earlier one.
            privilegeAdapter.setOnItemClickListener(object : OnItemClickListener<Privilege> {
                override fun onItemClick(item: Privilege, position: Int) {
                    listener.onPrivilegeClick(item, data.name, position)
                }
            })
        }
    }

    interface OnPrivilegeClickListener {
        fun onPrivilegeClick(privilege: Privilege, groupName: String, position: Int)
    }
}
