package app.network

import android.app.Application
import androidx.fragment.app.FragmentActivity
import cn.briletia.gumpert.ecommerce.BaseECommerceHelper
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

object NetworkInitializer {
    fun init(app: Application) {
        GumpertRetrofitClient.init(SessionErrorHandler())
    }

    /** Supplier 3's pages open in its own app, which is not on this device: reports failure. */
    fun navigate(activity: FragmentActivity, url: String, callBack: BaseECommerceHelper.ECommerceResultCallBack) {
        callBack.onResult(false, url)
    }
}
