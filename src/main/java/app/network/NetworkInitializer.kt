package app.network

import android.app.Application
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

object NetworkInitializer {
    fun init(app: Application) {
        GumpertRetrofitClient.init(SessionErrorHandler())
    }
}
