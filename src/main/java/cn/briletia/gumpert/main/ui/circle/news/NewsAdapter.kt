/*
 * Shows a paged RecyclerView list of wrapped circle articles and splices ads into it at intervals.
 * Each row's wrapper type picks a view type, and that type picks the layout and holder. Ad rows
 * are bound directly, while article rows go through the base adapter. Ads arrive one at a time
 * through addAd, which inserts at a tracked index and then moves that index past the current end;
 * clearData resets it so a fresh list starts over.
 */
package cn.briletia.gumpert.main.ui.circle.news

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CircleArticleWrapper
import cn.briletia.gumpert.main.ui.BasePageableRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.circle.news.data.ArticleType
import cn.briletia.gumpert.main.ui.circle.news.holder.BaseNewsViewHolder
import cn.briletia.gumpert.main.ui.circle.news.holder.NewsAdViewHolder
import cn.briletia.gumpert.main.ui.circle.news.holder.NewsViewHolder

class NewsAdapter : BasePageableRecyclerViewAdapter<CircleArticleWrapper, BaseNewsViewHolder>() {

    // Position at which the next ad gets inserted
    private var nextAdPosition = 5

    private fun updateNextAdPosition() {
        // This runs after an insert, so with 10 articles the first ad lands at 5, the size becomes
        // 11, and the next ad waits for index 16.
        nextAdPosition = itemCount + 5
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (mDataList[position].type) {
            ArticleType.ARTICLE -> ViewType.NEWS.value
            ArticleType.AD -> ViewType.AD.value
        }
    }

    override fun clearData() {
        super.clearData()
        nextAdPosition = 5
    }

    override fun onBindViewHolder(holder: BaseNewsViewHolder, position: Int) {
        if (getItemViewType(position) == ViewType.AD.value) {
            holder.bind(mDataList[position], position)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseNewsViewHolder {
        return if (viewType == ViewType.AD.value) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_circle_news_ad, parent, false)
            NewsAdViewHolder(view)
        } else if (viewType == ViewType.NEWS.value) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_circle_news_news, parent, false)
            return NewsViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_circle_news_news, parent, false)
            return NewsViewHolder(view)
        }
    }

    fun addAd(wrappedAd: CircleArticleWrapper) {
        val currentSize = itemCount
        // An index beyond the current size drops the ad and leaves the target unchanged, for
        // example 3 items with a target of 5.
        if (nextAdPosition in 0..currentSize) {
            mDataList.add(nextAdPosition, wrappedAd)
            notifyItemInserted(nextAdPosition)
            updateNextAdPosition()
        }
    }

    private enum class ViewType(val value: Int) {
        NEWS(0),
        AD(1)
    }
}
