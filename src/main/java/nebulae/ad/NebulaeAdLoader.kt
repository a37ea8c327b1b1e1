/*
 * Calls the ad backend through the shared client to fetch ads, an app id and a config, and to post
 * statistics. Each method first checks connectivity with NebulaeManager.mContext, then runs its
 * call inside launchRequest and requestApi and branches on APIResult Success or Error. The ad,
 * config and statistics paths embed the app id of the provider entity registered under the Nebula
 * type. fetchAppId and fetchConfig write shared fields on NebulaeApiService before any request.
 */
package nebulae.ad

import cn.briletia.core.base.net.APIResult
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.net.NebulaeApiService
import cn.briletia.core.utils.NetUtil
import sdk.ad.internal.provider.AdProviderRegistry
import sdk.ad.internal.net.request.AdProviderBase
import sdk.ad.internal.net.request.NebulaeClients
import sdk.ad.internal.log.AdLog
import okhttp3.FormBody
import java.util.UUID

/**
 * 流云api请求
 */
object NebulaeAdLoader: AdProviderBase() {
        /**
         * 获取广告
         */
        fun loadNebulaeAd(position: String, providerType: String, listener: BaseListener, result: (ArrayList<NebulaeAd>) -> Unit) {
            // When offline, the failure goes to listener.a with the provider type and result is
            // not called.
            if (NetUtil.isConnected(NebulaeManager.mContext)) {
                launchRequest(funcName = "getNebulaeAd") {
                    val res = requestApi {
                        // The request path is sdk/ad/<appId>/<position>, with appId read from the
                        // registered Nebula entity.
                        NebulaeClients.client.service().getAd("sdk/ad/${AdProviderRegistry.findEntity(AdProviderType.Nebula.value)?.appId}/${position}").parseResponse()
                    }
                    // Success feeds only result and Error feeds only listener, so exactly one of
                    // them fires per completed request.
                    if (res is APIResult.Success) {
                        result(res.data)
                    }
                    if (res is APIResult.Error) {
                        listener.a(providerType,res.exception.msg)
                    }
                }
            } else {
                AdLog.log("没有网络")
                listener.a(providerType,"没有网络")
            }
        }

        /**
         * 获取appid
         */
        fun fetchAppId(mediaId: String, result: (Any) -> Unit) {
            // A new random UUID is stored before the connectivity check, so it changes even when
            // offline.
            NebulaeApiService.appFetchId = UUID.randomUUID().toString()
            if (NetUtil.isConnected(NebulaeManager.mContext)) {
                launchRequest(funcName = "getNebulaeAppId") {
                    val res = requestApi {
                        NebulaeClients.client.service().getAppId("sdk/appid/$mediaId").parseResponse()
                    }
                    if (res is APIResult.Success) {
                        result(res.data)
                    }
                    if (res is APIResult.Error) {
                        // Error messages reach the same callback as success data, so callers tell
                        // them apart by runtime type, since result takes Any.
                        result(res.exception.msg)
                    }
                }
            } else {
                // Offline is signalled with the integer -1 instead of a message.
                result(-1)
                AdLog.log("没有网络")
            }
        }

        /**
         * 获取config
         */
        fun fetchConfig(position: String, result: (Any) -> Unit) {
            // configVersion is cleared before the connectivity check, so it is reset even when no
            // request is sent.
            NebulaeApiService.configVersion = ""
            NebulaeApiService.appFetchId = UUID.randomUUID().toString()
            if (NetUtil.isConnected(NebulaeManager.mContext)) {
                launchRequest(funcName = "getNebulaeConfig") {
                    val res = requestApi {
                        NebulaeClients.client.service().getConfig("sdk/config/${AdProviderRegistry.findEntity(AdProviderType.Nebula.value)?.appId}/${position}").parseResponse()
                    }
                    if (res is APIResult.Success) {
                        result(res.data)
                    }
                    if (res is APIResult.Error) {
                        result(res.exception.msg)
                    }
                }
            } else {
                result(-1)
                AdLog.log("没有网络")
            }
        }

        /**
         * 上报
         */
        fun uploadStatistics(position: String, statistics: String) {
            if (NetUtil.isConnected(NebulaeManager.mContext)) {
                // addEncoded sends statistics as given, so the caller must supply an already
                // form-encoded value.
                val body = FormBody.Builder().addEncoded("statistics", statistics).build()
                launchRequest(funcName = "upInfo") {
                    // The response is discarded, and the caller gets no callback on success or
                    // failure.
                    requestApi {
                        NebulaeClients.client.service().postStatistics("sdk/statistics/${AdProviderRegistry.findEntity(AdProviderType.Nebula.value)?.appId}/$position", body).parseResponse()
                    }
                }
            } else {
                // When offline, the statistics are only logged and are not sent later.
                AdLog.log("没有网络")
            }
        }
}
