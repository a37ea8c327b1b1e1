/*
 * Base for news list holders, so article and ad rows share one bind signature on
 * CircleArticleWrapper.
 */
package cn.briletia.gumpert.main.ui.circle.news.holder

import android.view.View
import cn.briletia.gumpert.main.model.beans.CircleArticleWrapper
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

abstract class BaseNewsViewHolder(itemView: View) :
    BaseRecyclerViewHolder<CircleArticleWrapper>(itemView) {
}
