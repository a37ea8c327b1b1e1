package app.shared.core.main.ui.privilege

import androidx.recyclerview.widget.LinearLayoutManager
import cn.briletia.gumpert.main.model.beans.PrivilegesGroup
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.privilege.PrivilegeTabFragment
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeNavAdapter
import kotlinx.android.synthetic.main.fragment_privilege_tab.nav_recycler_view

/** A tapped category selects its nav row and brings its group to the top of the content list. */
class NavToContentListener(
    private val fragment: PrivilegeTabFragment,
    private val layoutManager: LinearLayoutManager
) : BaseRecyclerViewAdapter.OnItemClickListener<PrivilegesGroup> {

    override fun onItemClick(item: PrivilegesGroup, position: Int) {
        (fragment.nav_recycler_view.adapter as PrivilegeNavAdapter).setSelectedPosition(position)
        layoutManager.scrollToPositionWithOffset(position, 0)
    }
}
