/*
 * Shows recommended goods mixed with feed ads in one list, choosing a holder per row from the
 * wrapper's DataType. Ad rows render a view made by FeedAdViewFactory, and every other row renders
 * a goods card. Goods pages come in through appendData, which moves the page index on. Ads come in
 * through addItems, which leaves the page index alone.
 */
package cn.briletia.gumpert.main.ui.mine.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.lib.core.common.util.view.image.ImageLoader
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper
import cn.briletia.gumpert.advertisment.view.FeedAdViewFactory
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.BasePageableRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

/**
 * 好物推荐: goods rows, with the ad rows added after each page.
 */
class ShowcaseAdapter : BasePageableRecyclerViewAdapter<ObviTroDataWrapper<RecommendGood>, BaseRecyclerViewHolder<ObviTroDataWrapper<RecommendGood>>>() {

    /** Appends rows that are no page of their own (ads), so the page index stays. */
    fun addItems(list: List<ObviTroDataWrapper<RecommendGood>>) {
        // Example: after page 1 brings 10 goods, pageIndex is 2. Two ads added here land at
        // positions 10 and 11, and pageIndex stays 2.
        val start = mDataList.size
        mDataList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * The view type is the DataType ordinal, which onCreateViewHolder matches again.
     */
    override fun getItemViewType(position: Int): Int = mDataList[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<ObviTroDataWrapper<RecommendGood>> {
        val inflater = LayoutInflater.from(parent.context)
        // Only AD gets the ad layout; any other DataType falls back to the goods layout.
        return if (viewType == DataType.AD.ordinal) {
            AdViewHolder(inflater.inflate(R.layout.item_view_circle_news_ad, parent, false))
        } else {
            GoodsViewHolder(inflater.inflate(R.layout.item_view_showcase_goods, parent, false))
        }
    }

    class GoodsViewHolder(itemView: View) : BaseRecyclerViewHolder<ObviTroDataWrapper<RecommendGood>>(itemView) {
        override fun bind(data: ObviTroDataWrapper<RecommendGood>, position: Int) {
            // A wrapper without goods data returns here, before any view is set.
            val good = data.data ?: return
            ImageLoader.load(itemView.findViewById(R.id.iv_goods_image), good.pic_url, R.drawable.ic_default_load_failed, R.drawable.ic_default_load_failed)
            itemView.findViewById<TextView>(R.id.tv_title).text = good.title
            itemView.findViewById<TextView>(R.id.tv_ticket).text = good.ticket_text
            itemView.findViewById<TextView>(R.id.tv_price).text = good.price_str
            itemView.findViewById<TextView>(R.id.tv_del_price).apply {
                text = good.del_price_str
                // The strike-through flag is or-ed in, so the paint's other flags are kept.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }

    class AdViewHolder(itemView: View) : BaseRecyclerViewHolder<ObviTroDataWrapper<RecommendGood>>(itemView) {
        override fun bind(data: ObviTroDataWrapper<RecommendGood>, position: Int) {
            val container = itemView.findViewById<FrameLayout>(R.id.ad_container)
            // Holders are reused, so the ad view from the last bind is removed before the new one
            // is added. A wrapper without an ad leaves the container empty.
            container.removeAllViews()
            data.ad?.let { container.addView(FeedAdViewFactory.createAdView(container, it)) }
        }
    }
}
