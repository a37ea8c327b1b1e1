package cn.briletia.gumpert.advertisment

import android.content.Context
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd

/**
 * The app's own ad module: opens an ad's link through the app's router.
 */
object ObviTroManager {
    private lateinit var onLink: (String, Boolean) -> Unit

    fun init(context: Context, mediaId: String, appKey: String, appSecret: String, debug: Boolean, userAgent: String,
             onLink: (link: String, isThirdProtocol: Boolean) -> Unit, location: () -> Pair<Double, Double>) {
        this.onLink = onLink
    }

    /** A link that is not a web address opens another app (a third-party protocol). */
    fun openAd(ad: ObviTroAd) {
        onLink(ad.target, !ad.target.startsWith("http"))
    }
}
