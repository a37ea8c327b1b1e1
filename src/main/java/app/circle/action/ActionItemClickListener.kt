/*
 * Handles taps on items of the actions list shown by ActionsFragment: TRADE and EVENT items open
 * their action target through YuanBaoRouter, and every other type is ignored.
 */
package app.circle.action

import cn.briletia.gumpert.main.model.beans.CircleActionWrapper
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.circle.action.ActionsFragment
import cn.briletia.gumpert.main.ui.circle.action.data.ActionType
import cn.briletia.gumpert.main.utils.YuanBaoRouter
import app.common.utils.AppLog

class ActionItemClickListener(val fragment: ActionsFragment) :
    BaseRecyclerViewAdapter.OnItemClickListener<CircleActionWrapper> {
    override fun onItemClick(itemData: CircleActionWrapper, position: Int) {
        // Nothing happens when the fragment has no activity, such as after it is detached.
        fragment.activity?.let { activity ->
            AppLog.log("----", itemData.action?.target ?: "")
            when (itemData.type) {
                ActionType.TRADE -> {
                    // A missing action or target is passed on as an empty string rather than
                    // skipping the call.
                    YuanBaoRouter.openUrl(activity, itemData.action?.target ?: "")
                }
                ActionType.EVENT -> {
                    YuanBaoRouter.openUrl(activity, itemData.action?.target ?: "")
                }
                else -> {
                }
            }
        }
    }
}
