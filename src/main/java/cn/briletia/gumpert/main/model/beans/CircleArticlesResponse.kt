/*
 * Holds an articles response; getWrapData turns only the articles into CircleArticleWrapper items
 * through CircleArticleWrapperFactory, while banners, weather and hot are carried but left out of
 * that list.
 */
package cn.briletia.gumpert.main.model.beans

import app.circle.news.wrap.CircleArticleWrapperFactory
import java.io.Serializable
import java.util.ArrayList

data class CircleArticlesResponse(
        var articles: List<CircleArticle> = emptyList(),
        var banners: List<CommonService> = emptyList(),
        var weather: Weather? = null,
        var hot: Hot? = null
) : Serializable {
        fun getWrapData(): ArrayList<CircleArticleWrapper> {
                val list = arrayListOf<CircleArticleWrapper>()
                // Empty articles skip the factory, so the caller gets a new empty mutable list.
                if (articles.isNotEmpty()) {
                        list.addAll(CircleArticleWrapperFactory.INSTANCE.wrapArticles(articles))
                }
                return list
        }
}
