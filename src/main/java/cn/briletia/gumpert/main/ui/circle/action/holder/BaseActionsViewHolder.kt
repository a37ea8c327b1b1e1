/*
 * Common base for the action list's row holders, fixing their bound data type to
 * CircleActionWrapper.
 */
package cn.briletia.gumpert.main.ui.circle.action.holder

import android.view.View
import cn.briletia.gumpert.main.model.beans.CircleActionWrapper
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

abstract class BaseActionsViewHolder(itemView: View) : BaseRecyclerViewHolder<CircleActionWrapper>(itemView)
