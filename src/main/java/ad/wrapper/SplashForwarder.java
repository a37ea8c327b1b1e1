/*
 * Forwards one splash provider's callbacks to an optional delegate while updating request state
 * kept in static SplashAdManager members, so every forwarder of a request shares the same flags,
 * pending set and cache. When its provider loads, the provider object is cached under providerName
 * and, if that name is the current request params and nothing is showing yet, shown in the
 * container at once. Failures of the requested provider trigger reselection through
 * ProviderSelector and may show an already-cached provider instead, and onAdFailedAll promotes any
 * cached provider or reports code 0. Every interaction report in this class passes a null tracker.
 */
package ad.wrapper;

import android.view.ViewGroup;

import cn.briletia.core.base.provider.BaseAdProvider;
import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.SplashListener;
import cn.briletia.core.nebulae.model.bean.AConfigsGroup;

import ad.mediation.core.selector.ProviderSelector;
import j.a.ea;
import j.j.a.C;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SplashForwarder implements SplashListener {

    public final LinkedHashMap<String, Integer> indexMap;
    public final SplashListener delegate;
    /**
     * View group that showSplashAd renders into, whichever provider this forwarder ends up
     * showing.
     */
    public final ViewGroup container;
    public final String providerName;
    /**
     * The provider this forwarder listens to; onAdLoaded caches it so failover paths can show it
     * later.
     */
    public final BaseAdProvider provider;

    public SplashForwarder(SplashListener delegate, LinkedHashMap<String, Integer> indexMap, ViewGroup container, String providerName, BaseAdProvider provider) {
        this.delegate = delegate;
        this.indexMap = indexMap;
        this.container = container;
        this.providerName = providerName;
        this.provider = provider;
    }

    /**
     * Same flow as the native forwarder's failure handling, except that a cached provider is shown
     * in the container instead of ads being published, and the configs group is null-checked
     * before each result report.
     */
    @Override
    public void onAdFailed(@NotNull String providerType, @Nullable String failedMsg) {
        C.e(providerType, "providerType");
        if (SplashAdManager.helper.isTimeout()) return;

        if (null != delegate) {
            delegate.onAdFailed(providerType, failedMsg);
        }
        SplashAdManager.getProviders().remove(providerType);
        final LinkedHashMap<String, Integer> map = SplashAdManager.helper.removeProvider(indexMap, providerType);
        if (map.size() == 0) {
            SplashAdManager.helper.clearAds();

            AConfigsGroup configsGroup = SplashAdManager.getConfigsGroup();
            if (configsGroup == null) {
                C.m("mConfigsGroup");
                throw null;
            }

            SplashAdManager.helper.reportResult(SplashAdManager.getAdId(), 0, configsGroup, SplashAdManager.getRequestParams(), map, SplashAdManager.getProviders());
            if (null != delegate) {
                delegate.onAdFailedAll(failedMsg);
            }
            return;
        }
        if (C.a(providerType, SplashAdManager.getRequestParams())) {
            String value = ProviderSelector.INSTANCE.select(SplashAdManager.getConfigKey(), map);
            if (value == null) value = "";
            SplashAdManager.setRequestParams(value);
            BaseAdProvider baseAdProvider = SplashAdManager.getAdsByProvider().get(SplashAdManager.getRequestParams());
            if (baseAdProvider != null) {
                // clearAds runs before the requesting check here, so it happens even when the
                // method then returns.
                SplashAdManager.helper.clearAds();
                if (SplashAdManager.isRequesting()) return;
                SplashAdManager.setRequesting(true);

                final BaseAdProvider adProvider = SplashAdManager.getAdsByProvider().get(SplashAdManager.getRequestParams());
                // Exposure goes through this class's own onAdExposure, so it is forwarded and
                // reported before the ad is shown.
                onAdExposure(SplashAdManager.getRequestParams());
                adProvider.showSplashAd(container);

                if (null != delegate) {
                    // The delegate receives the selected provider's name, not the failed
                    // providerType.
                    delegate.onAdLoaded(SplashAdManager.getRequestParams());
                }
            }
        }

        AConfigsGroup configsGroup = SplashAdManager.getConfigsGroup();
        if (configsGroup == null) {
            C.m("mConfigsGroup");
            throw null;
        }
        // Reached after any failure that leaves providers, reporting code 1 with the reduced map;
        // an early return above skips it.
        SplashAdManager.helper.reportResult(SplashAdManager.getAdId(), 1, configsGroup, SplashAdManager.getRequestParams(), map, SplashAdManager.getProviders());
    }

    @Override
    public void onAdStartRequest(@NotNull String providerType) {
        C.e(providerType, "providerType");
        if (null != delegate) {
            delegate.onAdStartRequest(providerType);
        }
    }

    @Override
    public void onAdSkipped(@NotNull String providerType) {
        SplashListener.DefaultImpls.onAdSkipped(this, providerType);
        SplashAdManager.helper.report(SplashAdManager.getConfigsGroup(), SplashAdManager.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.skip(), null);
    }

    /**
     * Shows a cached provider if any loaded, otherwise empties indexMap and reports code 0;
     * selection, result report and delegate all use local copies of the request params and ad id
     * taken right after selection.
     */
    @Override
    public void onAdFailedAll(@Nullable String failedMsg) {
        SplashListener.DefaultImpls.onAdFailedAll(this, failedMsg);

        SplashAdManager.getProviders().clear();
        if (!SplashAdManager.getAdsByProvider().isEmpty()) {
            if (SplashAdManager.isRequesting()) return;

            SplashAdManager.setRequesting(true);

            LinkedHashMap<String, Integer> map = SplashAdManager.helper.retainProviders(indexMap, ea.O(SplashAdManager.getAdsByProvider().keySet()));
            String value = ProviderSelector.INSTANCE.select(SplashAdManager.getConfigKey(), map);
            if (value == null) value = "";
            SplashAdManager.setRequestParams(value);

            String selected = SplashAdManager.getRequestParams();
            String adId = SplashAdManager.getAdId();

            BaseAdProvider adProvider = SplashAdManager.getAdsByProvider().get(selected);
            onAdExposure(selected);
            // Exposure is reported even when nothing is cached under the selected name; only the
            // show call is skipped.
            if (null != adProvider) {
                adProvider.showSplashAd(container);
            }

            SplashAdManager.helper.reportResult(adId, 1, SplashAdManager.getConfigsGroup(), selected, map, SplashAdManager.getProviders());
            if (null != delegate) {
                delegate.onAdLoaded(selected);
            }
        } else {
            // indexMap is emptied in place, so later callbacks on this forwarder see no providers.
            indexMap.clear();

            SplashAdManager.helper.reportResult(SplashAdManager.getAdId(), 0, SplashAdManager.getConfigsGroup(), SplashAdManager.getRequestParams(), indexMap, SplashAdManager.getProviders());
            if (null != delegate) {
                delegate.onAdFailedAll(failedMsg);
            }
        }
    }

    @Override
    public void onAdLeftApplication(@NotNull String providerType) {
        SplashListener.DefaultImpls.onAdLeftApplication(this, providerType);
        SplashAdManager.helper.report(SplashAdManager.getConfigsGroup(), SplashAdManager.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.leftApplication(), null);
    }

    @Override
    public void onAdOpenOverlay(@NotNull String providerType) {
        SplashListener.DefaultImpls.onAdOpenOverlay(this, providerType);
        SplashAdManager.helper.report(SplashAdManager.getConfigsGroup(), SplashAdManager.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.openOverlay(), null);
    }

    @Override
    public void onAdCloseOverlay(@NotNull String providerType) {
        SplashListener.DefaultImpls.onAdCloseOverlay(this, providerType);
        SplashAdManager.helper.report(SplashAdManager.getConfigsGroup(), SplashAdManager.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.closeOverlay(), null);
    }

    /**
     * Caches this forwarder's provider under providerName; if that name equals the request params
     * and nothing is showing yet, the splash is shown, the delegate told, and only then the
     * requesting flag set.
     */
    @Override
    public void onAdLoaded(@NotNull String providerType) {
        C.e(providerType, "providerType");
        if (SplashAdManager.helper.isTimeout()) return;
        // Removes the providerType argument from pending, while the cache key is providerName.
        SplashAdManager.getProviders().remove(providerType);
        SplashAdManager.getAdsByProvider().put(providerName, provider);
        if (providerName.equals(SplashAdManager.getRequestParams())) {
            if (SplashAdManager.isRequesting()) return;
            SplashAdManager.helper.clearAds();
            provider.showSplashAd(container);
            if (null != delegate) {
                delegate.onAdLoaded(providerType);
            }

            SplashAdManager.setRequesting(true);
        }

        // Reported with the full indexMap even when the provider is only cached.
        SplashAdManager.helper.reportResult(SplashAdManager.getAdId(), 1, SplashAdManager.getConfigsGroup(), SplashAdManager.getRequestParams(), indexMap, SplashAdManager.getProviders());
    }

    /**
     * Click is forwarded, then reported against the current request params rather than the clicked
     * providerType.
     */
    @Override
    public void onAdClicked(@NotNull String providerType) {
        if (null != delegate) {
            delegate.onAdClicked(providerType);
        }
        SplashAdManager.helper.report(SplashAdManager.getConfigsGroup(), SplashAdManager.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.click(), null);
    }

    /**
     * Ticks are forwarded only; nothing is reported.
     */
    @Override
    public void onAdTick(@NotNull String providerType) {
        C.e(providerType, "providerType");
        if (null != delegate) {
            delegate.onAdTick(providerType);
        }
    }

    @Override
    public void onAdExposure(@NotNull String providerType) {
        C.e(providerType, "providerType");
        if (null != delegate) {
            delegate.onAdExposure(providerType);
        }
        SplashAdManager.helper.report(SplashAdManager.getConfigsGroup(), SplashAdManager.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.exposure(), null);
    }

    @Override
    public void onAdDismissed(@NotNull String providerType) {
        SplashListener.DefaultImpls.onAdDismissed(this, providerType);
        SplashAdManager.helper.report(SplashAdManager.getConfigsGroup(), SplashAdManager.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.dismiss(), null);
    }
}
