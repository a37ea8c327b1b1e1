/*
 * Builds one ApiService lazily and reuses it. init swaps the error handler and drops the built
 * service, so the next apiService call builds a new one.
 */
package cn.briletia.gumpert.main.net

import app.client.core.common.network.BaseErrorHandler
import app.config.url.Hosts
import app.network.HeaderInterceptor
import cn.briletia.gumpert.common.net.NetCacheInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object GumpertRetrofitClient {

    /**
     * Read only when the service is built, so it has to be set before the first apiService call or
     * before the next one after init. Null means no HTTP cache.
     */
    var cache: Cache? = null
    var errorHandler: BaseErrorHandler = BaseErrorHandler()
    private var service: ApiService? = null

    fun init(errorHandler: BaseErrorHandler) {
        this.errorHandler = errorHandler
        service = null
    }

    fun apiService(): ApiService = service ?: create().also { service = it }

    private fun create(): ApiService {
        // Interceptors run in the order added, so HeaderInterceptor sees each request before
        // NetCacheInterceptor does.
        val client = OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(NetCacheInterceptor())
            .build()
        // The host is read from Hosts.getHost() at build time, so a changed host only takes effect
        // once init has cleared the service.
        return Retrofit.Builder()
            .baseUrl(Hosts.getHost())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
