/*
 * Forwards each tap on a privilege in a list to the tab fragment's checkPrivilegeJump, passing the
 * whole item; the position is not used.
 */
package app.shared.core.main.ui.privilege

import cn.briletia.gumpert.main.model.beans.Privilege
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.privilege.PrivilegeTabFragment

class ServiceClickListener(private val fragment: PrivilegeTabFragment) :
    BaseRecyclerViewAdapter.OnItemClickListener<Privilege> {

    override fun onItemClick(item: Privilege, position: Int) {
        fragment.checkPrivilegeJump(item)
    }
}
