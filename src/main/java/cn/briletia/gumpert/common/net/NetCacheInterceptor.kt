/*
 * Forces requests that opt in through the X-Cache header to read from the OkHttp cache while
 * offline. The request is rewritten only when there is no network, the method takes no body and
 * the header is exactly "true". In that case intercept rebuilds the request with only-if-cached,
 * shows a toast on the main thread, logs, and then proceeds. All other requests pass through
 * unchanged.
 */
package cn.briletia.gumpert.common.net

import app.common.utils.AppLog
import app.common.utils.ktx.ToastHelper
import cn.briletia.gumpert.common.base.ContextProvider
import cn.briletia.gumpert.common.coroutine.AppScope
import cn.briletia.gumpert.common.utils.NetUtil
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.HttpMethod
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NetCacheInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        //无网络时，对标记了 X-Cache 的请求强制读取缓存
        if (!NetUtil.isNetworkAvailable(ContextProvider.getContext()) && !HttpMethod.permitsRequestBody(request.method) &&
            request.header(CACHE_HEADER) == "true"
        ) {
            // Only-if-cached makes OkHttp answer from the cache or with a 504, and 60*60*24*7*4 =
            // 2,419,200 seconds lets entries up to 28 days stale qualify.
            val cacheControl = CacheControl.Builder()
                .onlyIfCached()
                .maxStale(60 * 60 * 24 * 7 * 4, TimeUnit.SECONDS)
                .build()
            request = request.newBuilder().cacheControl(cacheControl).build()
            AppScope.launch(Dispatchers.Main) { ToastHelper.showToast(ContextProvider.getContext(), "请检查网络连接") }
            AppLog.log("NetCacheInterceptor", "intercept:no network ")
        }
        return chain.proceed(request)
    }

    companion object {
        const val CACHE_HEADER = "X-Cache"
        const val CACHE_HEADER_VALUE = "X-Cache: true"
    }
}
