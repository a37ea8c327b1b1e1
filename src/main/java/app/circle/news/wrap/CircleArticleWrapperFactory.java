/*
 * Wraps circle articles and ads as CircleArticleWrapper items tagged with an ArticleType, so a
 * news list can mix both kinds. Article wrappers carry no ad and ad wrappers carry no article, and
 * wrapArticles maps a list through wrapArticle in input order.
 */
package app.circle.news.wrap;

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd;
import cn.briletia.gumpert.main.model.beans.CircleArticle;
import cn.briletia.gumpert.main.model.beans.CircleArticleWrapper;
import cn.briletia.gumpert.main.ui.circle.news.data.ArticleType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CircleArticleWrapperFactory {

    public static final @NotNull CircleArticleWrapperFactory INSTANCE = new CircleArticleWrapperFactory();

    @NotNull
    public final CircleArticleWrapper wrapArticle(@NotNull CircleArticle circleArticle) {
        return new CircleArticleWrapper(ArticleType.ARTICLE, circleArticle, null);
    }

    @NotNull
    public final CircleArticleWrapper wrapAd(@NotNull ObviTroAd ad) {
        return new CircleArticleWrapper(ArticleType.AD, null, ad);
    }

    @NotNull
    public final ArrayList<CircleArticleWrapper> wrapArticles(@NotNull List<CircleArticle> articleList) {
        // A fresh ArrayList is returned on each call, and an empty input gives an empty list.
        ArrayList<CircleArticleWrapper> list = new ArrayList<>();
        for (CircleArticle article : articleList) {
            list.add(wrapArticle(article));
        }
        return list;
    }
}
