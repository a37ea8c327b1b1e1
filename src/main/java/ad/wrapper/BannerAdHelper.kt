/*
 * Runs banner ad loading as one shared singleton: a load resolves an ad slot id, fetches that
 * slot's remote config, keeps only the SDK entries that have a registered provider, and starts
 * every kept provider. Each provider gets its own BannerListenerWrapper. The three maps and
 * selectedAlias are rebuilt on every load, so a new load replaces the previous one's state. The
 * timer started before the fetch reaches onTimeout if the config callback is too slow. A late
 * callback then returns early, so the failure is reported only once.
 */
package ad.wrapper

import android.app.Activity
import android.view.ViewGroup
import ad.config.AdProviderRegistry
import ad.config.AdSettings
import ad.util.AdLog
import ad.util.ProviderSelector
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.helper.BaseHelper
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import nebulae.ad.NebulaeAdLoader

/**
 * Banner广告业务封装
 */
object BannerAdHelper : BaseHelper(){
    /**
     * Set to a group flagged true with an empty ConfigsGroup whenever the fetch fails or times
     * out; a group flagged false wraps a real config.
     */
    @JvmStatic var configsGroup: AConfigsGroup? = null
    /**
     * Reset to false at the start of each load; the JvmName gives Java callers isLoaded().
     */
    @get:JvmName("isLoaded") @JvmStatic var loaded = false
    /**
     * Holds the listener of the most recent load; onTimeout reports through it.
     */
    private var bannerListener: BannerListener? = null
    /**
     * Providers of the current load, keyed by SDK name. Keys match those of positions and weights
     * because all three are written together.
     */
    @JvmStatic val providers: MutableMap<String, BaseAdProvider> = mutableMapOf()
    @JvmStatic val pendingProviders: MutableMap<String, BaseAdProvider> = mutableMapOf()
    private val positions: MutableMap<String, String> = mutableMapOf()
    @JvmStatic var selectedAlias: String = ""
    @JvmStatic var bannerAdId: String = ""

    /**
     * 销毁所有使用的sdk资源
     */
    fun destroyProviders() {
        // Each load clears these maps, so only providers from the latest load, still loading or
        // loaded, are destroyed.
        providers.forEach {
            it.value.destroy()
        }
        pendingProviders.forEach {
            it.value.destroy()
        }
    }

    /**
     * Marks the current slot as failed and stores an empty group flagged true, the same state a
     * failed fetch leaves.
     */
    override fun onTimeout() {
        super.onTimeout()
        onLoadFailed(bannerAdId)
        configsGroup = AConfigsGroup(ConfigsGroup(), true)
        bannerListener?.onAdFailed("请求超时")
    }

    /**
     * 加载Banner广告，广告位id从 [AdSettings.getAdIds] 中读取
     */
    fun loadBanner(activity: Activity, container: ViewGroup,listener: BannerListener? = null) {
        bannerListener = listener
        // A missing "ad_banner" key yields an empty string, which the empty-id check below
        // rejects.
        bannerAdId = AdSettings.getAdIds()["ad_banner"] ?: ""
        // Returns before any shared state is reset, so the previous load's maps and flags stay as
        // they were.
        if (!NebulaeManager.isMediaIdValid()) {
            bannerListener?.onAdFailed("星云广告未初始化")
            return
        }
        if (bannerAdId.isNullOrEmpty()) {
            AdLog.log("请添加Banner广告的广告位id")
            bannerListener?.onAdFailed("Banner广告的广告位id为空")
            return
        }
        val weights = linkedMapOf<String, Int?>()
        loaded = false
        pendingProviders.clear()
        providers.clear()
        positions.clear()
        // The timer must start before fetchConfig so a fetch that never answers still ends in
        // onTimeout.
        startTimer()
        NebulaeAdLoader.fetchConfig(bannerAdId) {
            // The timer is cancelled before the timeout check; if onTimeout has already run, the
            // callback returns without loading.
            cancelTimer()
            if (isTimedOut()) return@fetchConfig
            when (it) {
                is ConfigsGroup -> {
                    configsGroup = AConfigsGroup(it, false)
                    for (config in it) {
                        val provider = AdProviderRegistry.getProvider(config.sdk)
                        // SDKs with no registered provider are skipped. A repeated sdk value
                        // overwrites the earlier entry, so only the last weight and position for
                        // it are kept.
                        if (provider != null) {
                            weights[config.sdk] = config.weight
                            positions[config.sdk] = config.position
                            providers[config.sdk] = provider
                        }
                    }
                }
                else -> {
                    onLoadFailed(bannerAdId)
                    configsGroup = AConfigsGroup(ConfigsGroup(), true)
                    // Reports through the listener captured by this call rather than
                    // bannerListener, which a newer load may have replaced.
                    listener?.onAdFailed("请求失败:  $it")
                    return@fetchConfig
                }
            }
            loadProviders(activity, "ad_banner", weights,container, listener)
        }
    }

    /**
     * 加载Banner广告
     * @param adId 广告位id
     */
    fun loadBanner(activity: Activity, container: ViewGroup, adId: String, listener: BannerListener? = null) {
        bannerListener = listener
        bannerAdId = adId
        if (!NebulaeManager.isMediaIdValid()) {
            bannerListener?.onAdFailed("星云广告未初始化")
            return
        }
        if (bannerAdId.isEmpty()) {
            bannerListener?.onAdFailed("未配置对应的广告ID")
            // Unlike the settings-based overload, an empty id here also calls finishLoad.
            finishLoad()
            return
        }
        val weights = linkedMapOf<String, Int?>()
        loaded = false
        pendingProviders.clear()
        providers.clear()
        positions.clear()
        startTimer()
        NebulaeAdLoader.fetchConfig(bannerAdId) {
            cancelTimer()
            if (isTimedOut()) return@fetchConfig
            when (it) {
                is ConfigsGroup -> {
                    configsGroup = AConfigsGroup(it, false)
                    for (config in it) {
                        val provider = AdProviderRegistry.getProvider(config.sdk)
                        if (provider != null) {
                            weights[config.sdk] = config.weight
                            positions[config.sdk] = config.position
                            providers[config.sdk] = provider
                        }
                    }
                }
                else -> {
                    onLoadFailed(bannerAdId)
                    configsGroup = AConfigsGroup(ConfigsGroup(), true)
                    listener?.onAdFailed("请求失败:  $it")
                    return@fetchConfig
                }
            }
            loadProviders(activity, "ad_banner", weights, container,listener)
        }
    }

    /**
     * Fails the load if no configured SDK had a provider. Otherwise it records the weighted choice
     * and still launches every provider, not only the chosen one.
     */
    private fun loadProviders(
        activity: Activity,
        configKey: String,
        weights: LinkedHashMap<String, Int?>,
        container: ViewGroup,
        listener: BannerListener? = null,
    ) {
        prepareLoad()
        if (providers.isEmpty()) {
            finishLoad()
            onLoadFailed(bannerAdId)
            listener?.onAdFailed("没有分配任何广告")
            return
        }
        // The weights map keeps config order; a null choice is stored as an empty alias.
        selectedAlias = ProviderSelector.select("ad_banner", weights)?:""
        for ((alias, provider) in providers) {
            launchProvider(alias) {
                loadFromProvider(activity, alias, provider, configKey, positions[alias].toString(),weights, container,listener)
            }
        }
    }

    /**
     * Order matters: the wrapper is registered with setCurrentListener before the provider call,
     * and then read back with getCurrentListener to pass to loadBannerAd.
     */
    private fun loadFromProvider(
        activity: Activity,
        alias: String,
        provider: BaseAdProvider,
        configKey: String,
        position: String,
        weights: LinkedHashMap<String, Int?>,
        container: ViewGroup,
        listener: BannerListener? = null,
    ) {
        setCurrentListener(
            BannerListenerWrapper(
                listener,
                alias,
                provider,
                container,
                weights,
                configKey
            )
        )
        provider.loadBannerAd(activity, alias, configKey, position, container, getCurrentListener() as BannerListener)
    }
}
