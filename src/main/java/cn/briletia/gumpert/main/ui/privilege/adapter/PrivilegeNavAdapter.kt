/*
 * Shows privilege groups as navigation labels and tracks one selected position. bind gives each
 * label a state from where it sits relative to that selection: the selected item, the one just
 * above it, the one just below it, or any other. setSelectedPosition refreshes the old and new
 * positions and their neighbours, so those rows are bound again with new states.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.PrivilegesGroup
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder
import cn.briletia.gumpert.main.widget.PrivilegeNavTextView

class PrivilegeNavAdapter : BaseRecyclerViewAdapter<PrivilegesGroup, PrivilegeNavAdapter.GroupsViewHolder>() {

    /**
     * Starts at 0, so the first row is drawn as selected before setSelectedPosition is ever
     * called.
     */
    private var selectedPosition: Int = 0

    /**
     * Neighbours must be rebound too, since their UP or DOWN state depends on the selection. For
     * example, moving from 2 to 5 in an 8-item list refreshes 2, 5, 3, 1, 6 and 4.
     */
    fun setSelectedPosition(position: Int) {
        val prevPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(prevPosition)
        notifyItemChanged(selectedPosition)
        // The bounds checks stop neighbour refreshes from going past the last item or before the
        // first.
        if (prevPosition < mDataList.size - 1) {
            notifyItemChanged(prevPosition + 1)
        }
        if (prevPosition > 0) {
            notifyItemChanged(prevPosition - 1)
        }
        if (selectedPosition < mDataList.size - 1) {
            notifyItemChanged(selectedPosition + 1)
        }
        if (selectedPosition > 0) {
            notifyItemChanged(selectedPosition - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupsViewHolder {
        return GroupsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_privilege_nav,
                parent,
                false
            )
        )
    }

    inner class GroupsViewHolder(itemView: View) : BaseRecyclerViewHolder<PrivilegesGroup>(itemView) {
        override fun bind(data: PrivilegesGroup, position: Int) {
            itemView.findViewById<PrivilegeNavTextView>(R.id.tv_group_name).text = data.name
            // The selected position is matched first. With selection 3, position 2 gets UP, 4 gets
            // DOWN, and every other row gets NEITHER.
            val state = when (position) {
                selectedPosition -> PrivilegeNavTextView.STATE.BOTH
                selectedPosition - 1 -> PrivilegeNavTextView.STATE.UP
                selectedPosition + 1 -> PrivilegeNavTextView.STATE.DOWN
                else -> PrivilegeNavTextView.STATE.NEITHER
            }
            itemView.findViewById<PrivilegeNavTextView>(R.id.tv_group_name).setState(state)
        }

    }

}
