package app.cache

import android.app.Application
import androidx.fragment.app.FragmentActivity
import cn.briletia.gumpert.ecommerce.BaseECommerceHelper
import cn.briletia.gumpert.main.net.GumpertRetrofitClient
import okhttp3.Cache
import java.io.File

object CacheInitializer {
    fun init(app: Application) {
        GumpertRetrofitClient.cache = Cache(File(app.cacheDir, "http"), 10L * 1024 * 1024)
    }

    /** Supplier 4's pages open in its own app, which is not on this device: reports failure. */
    fun navigate(activity: FragmentActivity, url: String, callBack: BaseECommerceHelper.ECommerceResultCallBack) {
        callBack.onResult(false, url)
    }
}
