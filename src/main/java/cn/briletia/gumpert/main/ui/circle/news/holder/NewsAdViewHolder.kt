package cn.briletia.gumpert.main.ui.circle.news.holder

import android.view.View
import android.widget.FrameLayout
import cn.briletia.gumpert.advertisment.view.FeedAdViewFactory
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CircleArticleWrapper

class NewsAdViewHolder(itemView: View) : BaseNewsViewHolder(itemView){
    override fun bind(data: CircleArticleWrapper, position: Int) {
        // Wrappers without an ad bind nothing.
        data.obviTroAd?.let {
            val layout = itemView.findViewById<FrameLayout>(R.id.ad_container)
            // The container is handed to the factory and then receives the created view, in place of a recycled one.
            val adView = FeedAdViewFactory.createAdView(layout, it)
            layout.removeAllViews()
            layout.addView(adView)
        }
    }

}
