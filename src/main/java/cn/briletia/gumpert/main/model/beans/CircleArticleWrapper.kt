package cn.briletia.gumpert.main.model.beans

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.main.ui.circle.news.data.ArticleType
import java.io.Serializable

/**
 * Defaults to type ARTICLE with both article and obviTroAd null.
 */
data class CircleArticleWrapper(
        var type: ArticleType = ArticleType.ARTICLE,
        var article: CircleArticle? = null,
        var obviTroAd: ObviTroAd? = null
) : Serializable
