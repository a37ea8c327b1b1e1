/*
 * Loads native express ads for an activity in two steps. First it fetches a config group for an ad
 * slot id. Each configured SDK that has a registered provider gets its weight, count, position and
 * provider stored in maps. It then asks every such provider to load ads through a forwarding
 * listener. On any failure it reports the slot id, stores an empty config group flagged true and
 * passes an error string to the caller's listener, while the companion renders or destroys
 * finished ads through the provider registry.
 */
package ad.wrapper

import android.app.Activity
import android.view.ViewGroup
import app.ad.template.NativeExpressViewFactory
import ad.provider.AdSettings
import ad.provider.AdProviderRegistry
import ad.util.AdLog
import ad.util.ProviderSelector
import cn.briletia.core.helper.BaseHelper
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.model.bean.Tracker
import nebulae.ad.NebulaeAdLoader
import java.lang.ref.WeakReference

class NativeExpressHelper(activity: Activity) : BaseHelper() {

    private var listener: NativeExpressListener? = null
    /**
     * Held weakly, so the helper does not keep the activity alive; once it is cleared,
     * requestFromProvider returns without loading anything.
     */
    private var activityRef = WeakReference(activity)
    private var configKey = "ad_native_express"
    /**
     * Insertion-ordered map from SDK name to weight, passed to ProviderSelector and to each
     * NativeExpressForwarder.
     */
    private var weights = LinkedHashMap<String, Int>()
    private var adId = ""

    private val providers: MutableMap<String, cn.briletia.core.base.provider.BaseAdProvider> = LinkedHashMap()
    private val adsByProvider: MutableMap<String, List<NebulaeNativeAd>> = LinkedHashMap()
    private val positions: MutableMap<String, String> = LinkedHashMap()
    /**
     * Requested ad count per SDK; a value of zero or below, or a missing entry, falls back to
     * defaultNumber when a provider is asked to load.
     */
    private var number: MutableMap<String, Int> = LinkedHashMap()
    private var requestParams = ""
    private var configsGroup: AConfigsGroup? = null
    private var tracker: Tracker? = null
    private var requesting = false
    private var ads = mutableListOf<NebulaeNativeAd>()
    private val defaultNumber: Int = 1

    /**
     * 销毁广告
     */
    fun clearAds() {
        // Every ad is destroyed through the registry before the list is emptied, so cleared
        // entries no longer hold provider resources.
        destroyAds(ads)
        ads.clear()
    }

    companion object AdDisplayHelper {
        /**
         * 查看广告
         * @param ad 广告对象
         * @param parentView 父容器视图
         */
        fun renderAd(ad: Any?, parentView: ViewGroup?) {
            // Anything that is null or not a NebulaeNativeAd is ignored without error.
            if (ad == null || ad !is NebulaeNativeAd) return
            if (parentView == null) return
            val factory = NativeExpressViewFactory()
            // The container is cleared before the provider check, so if no provider exists or
            // canShow is false the parent is left empty.
            parentView.removeAllViews()
            val provider = AdProviderRegistry.getProvider(ad.adProviderType)
            if (provider == null || !provider.canShow(ad.advertising)) return
            val view = factory.createView(ad.adProviderType)
            view.render(ad.adProviderType, ad, parentView)
        }

        /**
         * 销毁广告
         * @param ad 广告对象
         */
        fun destroyAd(ad: NebulaeNativeAd?) {
            if (ad == null) return
            val entries = AdProviderRegistry.getEntities().entries
            // Destroy is sent to every provider with a registry entry, not only the one matching
            // the ad's provider type.
            for ((key, _) in entries) {
                val provider = AdProviderRegistry.getProvider(key) ?: continue
                provider.destroy(ad.advertising)
            }
        }

        /**
         * 销毁广告
         * @param ads 广告对象集合
         */
        fun destroyAds(ads: MutableList<NebulaeNativeAd>?) {
            if (ads == null || ads.isEmpty()) return
            for (ad in ads) {
                destroyAd(ad)
            }
        }
    }

    /**
     * 拉取广告
     * @param listener 带渲染的广告回调监听
     */
    fun loadAds(listener: NativeExpressListener? = null) {
        this.listener = listener
        // 广告位id
        adId = AdSettings.getSettings().get("ad_native_express") ?: ""
        // These checks run before the per-request state is reset, so an early error leaves the
        // maps from the previous load untouched.
        if (!NebulaeManager.isMediaIdValid()) {
            listener?.onError("星云广告未初始化")
            return
        }
        if (AdSettings.getSettings().get("ad_native_express").isNullOrEmpty()) {
            AdLog.log("请添加信息流广告的广告位id")
            listener?.onError("信息流广告的广告位id为空")
            return
        }
        // Resets per-request state so results from an earlier load cannot mix into this one.
        tracker = null
        requesting = false
        adsByProvider.clear()
        providers.clear()
        positions.clear()
        weights.clear()
        ads.clear()
        prepare()
        NebulaeAdLoader.fetchConfig(adId) { result ->
            run {
                hideLoading()
                // A cancelled request drops the fetched config without calling the listener.
                if (isCancelled()) return@fetchConfig
                if (result is ConfigsGroup) {
                    configsGroup = AConfigsGroup(result, false)
                    // Configs whose SDK has no registered provider are skipped entirely, so they
                    // add no weight, count or position.
                    result.forEach { config ->
                        run {
                            val provider = AdProviderRegistry.getProvider(config.sdk)
                            if (provider != null) {
                                weights[config.sdk] = config.weight
                                number[config.sdk] = config.number
                                positions[config.sdk] = config.position
                                providers[config.sdk] = provider
                            }
                        }
                    }
                    loadFromProviders(listener)
                } else {
                    reportFailure(adId)
                    configsGroup = AConfigsGroup(ConfigsGroup(), true)
                    listener?.onError("请求失败")
                }
            }
        }
    }

    /**
     * 拉取广告
     * @param listener 带渲染的广告回调监听
     */
    fun loadAdById(adId: String, listener: NativeExpressListener? = null) {
        this.listener = listener
        this.adId = adId
        if (!NebulaeManager.isMediaIdValid()) {
            listener?.onError("星云广告未初始化")
            return
        }
        if (this.adId.isEmpty()) {
            listener?.onError("未配置对应的广告ID")
            return
        }
        tracker = null
        requesting = false
        adsByProvider.clear()
        providers.clear()
        positions.clear()
        weights.clear()
        ads.clear()
        prepare()
        NebulaeAdLoader.fetchConfig(adId) { result ->
            run {
                hideLoading()
                if (isCancelled()) return@fetchConfig
                if (result is ConfigsGroup) {
                    configsGroup = AConfigsGroup(result, false)
                    result.forEach { config ->
                        run {
                            // Unlike loadAds, the position is recorded even for SDKs without a
                            // provider; only SDKs with a provider are requested later.
                            positions[config.sdk] = config.position
                            val provider = AdProviderRegistry.getProvider(config.sdk)
                            if (provider != null) {
                                weights[config.sdk] = config.weight
                                number[config.sdk] = config.number
                                providers[config.sdk] = provider
                            }
                        }
                    }
                    loadFromProviders(listener)
                } else {
                    reportFailure(this.adId)
                    configsGroup = AConfigsGroup(ConfigsGroup(), true)
                    listener?.onError("请求失败")
                }
            }
        }
    }

    /**
     * 请求广告各个渠道的广告
     * @param listener 带渲染的广告回调监听
     */
    private fun loadFromProviders(listener: NativeExpressListener? = null) {
        // With no usable provider, the pending timeout is cancelled and the caller gets an error
        // instead of waiting.
        if (providers.isEmpty()) {
            cancelTimeout()
            reportFailure(adId)
            listener?.onError("没有分配任何广告")
            return
        }
        // The selected value is stored as an empty string when the selector returns null.
        requestParams = ProviderSelector.select(configKey, weights) ?: ""
        startRequest()
        providers.forEach { (sdk, provider) ->
            requestProvider(sdk) {
                // The non-null assertion holds because every SDK put into providers had its
                // position stored in the same config loop.
                requestFromProvider(weights, sdk, positions[sdk]!!, provider, listener)
            }
        }
    }

    /**
     * 请求各个渠道的接口
     * @param weights 渠道权重
     * @param sdk SDK名
     * @param position 广告位
     * @param provider 插件类
     * @param listener 带渲染的广告回调监听
     */
    private fun requestFromProvider(
        weights: LinkedHashMap<String, Int>,
        sdk: String,
        position: String,
        provider: cn.briletia.core.base.provider.BaseAdProvider,
        listener: NativeExpressListener? = null
    ) {
        // Example: number[sdk] of 0 or no entry gives count 1, while 3 gives 3.
        val count = if ((number[sdk] ?: 0) <= 0) defaultNumber else number[sdk] ?: 0
        // Each SDK gets its own forwarder wrapping the caller's listener, so callbacks can be tied
        // back to this SDK and its weights.
        val proxy = NativeExpressForwarder(listener, this, weights, sdk)
        attachListener(proxy)
        // The listener handed to the provider is whatever currentListener returns after attaching
        // the proxy, cast to NativeExpressListener.
        provider.loadAd(activityRef.get() ?: return, sdk, configKey, position, count, currentListener() as NativeExpressListener)
    }

    /**
     * Handles the failure path signalled by BaseHelper with the same reporting and empty-group
     * handling used when the config fetch fails.
     */
    override fun onLoadFailed() {
        super.onLoadFailed()
        reportFailure(adId)
        configsGroup = AConfigsGroup(ConfigsGroup(), true)
        listener?.onError("请求失败")
    }
}
