package cn.briletia.gumpert.ecommerce

abstract class BaseECommerceHelper {

    /** success is false when the supplier's app could not open the url. */
    interface ECommerceResultCallBack {
        fun onResult(success: Boolean, url: String)
    }
}
