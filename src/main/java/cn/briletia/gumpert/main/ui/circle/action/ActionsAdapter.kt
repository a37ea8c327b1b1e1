/*
 * Adapts circle action items with one row type per action type. The item's type value becomes the
 * view type, and onCreateViewHolder maps that value to a holder and layout. The pageable base
 * adapter does the binding, except for banner rows, which are bound here with the item and its
 * position. Banner holders also receive the click listener passed to the adapter.
 */
package cn.briletia.gumpert.main.ui.circle.action

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CircleActionWrapper
import cn.briletia.gumpert.main.ui.BasePageableRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.circle.action.adapter.ActionBannerViewAdapter
import cn.briletia.gumpert.main.ui.circle.action.data.ActionType
import cn.briletia.gumpert.main.ui.circle.action.holder.BannerViewHolder
import cn.briletia.gumpert.main.ui.circle.action.holder.BaseActionsViewHolder
import cn.briletia.gumpert.main.ui.circle.action.holder.EventViewHolder
import cn.briletia.gumpert.main.ui.circle.action.holder.TradeViewHolder

/**
 * Class name: ActionsAdapter
 *
 * Intro: 社交圈动态    适配器
 */
class ActionsAdapter(
    val bannerClickListener: ActionBannerViewAdapter.BannerClickListener
) : BasePageableRecyclerViewAdapter<CircleActionWrapper, BaseActionsViewHolder>() {

    /**
     * The view type is the numeric value of the item's action type, so onCreateViewHolder must
     * switch on the same values.
     */
    override fun getItemViewType(position: Int): Int {
        return mDataList[position].type.value
    }

    override fun onBindViewHolder(holder: BaseActionsViewHolder, position: Int) {
        // Banner rows bypass the base adapter's binding and take the wrapper item and its position
        // directly.
        if (holder is BannerViewHolder) {
            holder.bind(mDataList[position], position)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseActionsViewHolder {
        return when (viewType) {
            ActionType.TRADE.value -> {
                //交易
                TradeViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_view_circle_action_trade,
                        parent,
                        false
                    )
                )
            }
            ActionType.EVENT.value -> {
                //活动
                EventViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_view_circle_action_evnet,
                        parent,
                        false
                    )
                )
            }
            // Ad rows reuse the event holder and the event layout.
            ActionType.AD.value -> {
                //广告
                EventViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_view_circle_action_evnet,
                        parent,
                        false
                    )
                )
            }
            // Only banner rows are built with the click listener from the constructor.
            ActionType.BANNER.value -> {
                //GG
                BannerViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_view_circle_action_banner,
                        parent,
                        false
                    ),
                    bannerClickListener
                )
            }
            else -> {
                // Any type value not matched above falls back to an event row, so an unknown
                // action type still gets a holder instead of an error.
                EventViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_view_circle_action_evnet,
                        parent,
                        false
                    )
                )
            }
        }
    }
}
