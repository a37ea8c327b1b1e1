/*
 * Handles taps on items of the news list: ARTICLE items open their article target through
 * YuanBaoRouter in the fragment's activity, while other types, and taps made without an attached
 * activity, do nothing.
 */
package app.circle.news

import cn.briletia.gumpert.main.model.beans.CircleArticleWrapper
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.circle.news.NewsFragment
import cn.briletia.gumpert.main.ui.circle.news.data.ArticleType
import cn.briletia.gumpert.main.utils.YuanBaoRouter

class ArticleItemClickListener(val fragment: NewsFragment) :
    BaseRecyclerViewAdapter.OnItemClickListener<CircleArticleWrapper> {
    override fun onItemClick(itemData: CircleArticleWrapper, position: Int) {
        fragment.activity?.let { activity ->
            when (itemData.type) {
                ArticleType.ARTICLE -> {
                    // A missing article or target is passed on as an empty string.
                    YuanBaoRouter.openUrl(activity, itemData.article?.target ?: "")
                }
                else -> {
                }
            }
        }
    }
}
