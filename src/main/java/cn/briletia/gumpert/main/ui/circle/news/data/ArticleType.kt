/*
 * Tags a news row as an article or an ad.
 */
package cn.briletia.gumpert.main.ui.circle.news.data

enum class ArticleType(val value: Int) {
    ARTICLE(1),
    AD(2)
}
