package cn.briletia.gumpert.advertisment

import android.content.Context
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd

/**
 * The app's own ad module: keeps its config and opens an ad's link through the app's router.
 */
object ObviTroManager {
    lateinit var mediaId: String
        private set
    lateinit var appKey: String
        private set
    lateinit var appSecret: String
        private set
    var debug = false
        private set
    lateinit var userAgent: String
        private set
    lateinit var location: () -> Pair<Double, Double>
        private set
    private lateinit var onLink: (String, Boolean) -> Unit

    fun init(context: Context, mediaId: String, appKey: String, appSecret: String, debug: Boolean, userAgent: String,
             onLink: (link: String, isThirdProtocol: Boolean) -> Unit, location: () -> Pair<Double, Double>) {
        this.mediaId = mediaId
        this.appKey = appKey
        this.appSecret = appSecret
        this.debug = debug
        this.userAgent = userAgent
        this.onLink = onLink
        this.location = location
    }

    /** A link that is not a web address opens another app (a third-party protocol). */
    fun openAd(ad: ObviTroAd) {
        onLink(ad.target, !ad.target.startsWith("http"))
    }
}
