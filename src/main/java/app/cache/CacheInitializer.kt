package app.cache

import android.app.Application
import cn.briletia.gumpert.main.net.GumpertRetrofitClient
import okhttp3.Cache
import java.io.File

object CacheInitializer {
    fun init(app: Application) {
        GumpertRetrofitClient.cache = Cache(File(app.cacheDir, "http"), 10L * 1024 * 1024)
    }
}
