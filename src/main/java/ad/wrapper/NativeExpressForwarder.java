/*
 * Sits between each provider's native express callbacks and an optional delegate, keeping a shared
 * NativeExpressHelper up to date as results arrive. Load and failure callbacks race across
 * providers: each removes its provider from the helper's pending set and caches or drops its
 * result. Only results for the provider named in the helper's request params are published, and
 * the helper's requesting flag stops a second delivery once set. A failure of the requested
 * provider makes ProviderSelector pick a replacement, onAdFailedAll promotes any cached result,
 * and exposure and click reports carry the matching stored ad's tracker.
 */
package ad.wrapper;

import cn.briletia.core.config.AdProviderType;
import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.AConfigsGroup;
import cn.briletia.core.nebulae.model.bean.AdConfig;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;
import cn.briletia.core.nebulae.model.bean.Tracker;

import com.qq.e.comm.util.AdError;

import ad.mediation.core.selector.ProviderSelector;
import j.a.ea;
import j.j.a.C;

import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NativeExpressForwarder implements NativeExpressListener {

    /**
     * Provider names mapped to integers; onAdFailed passes it to removeProvider and works with the
     * returned map, and onAdFailedAll clears this map in place when nothing was cached.
     */
    public final LinkedHashMap<String, Integer> indexMap;
    /**
     * Shared state for one request: pending providers, cached results per provider, current
     * request params, timeout and requesting flags, and the ad list given to the delegate.
     */
    public final NativeExpressHelper helper;
    public final NativeExpressListener delegate;
    /**
     * Key under which onAdLoaded caches its list and which it compares against the request params,
     * instead of the providerType argument.
     */
    public final String providerName;

    public NativeExpressForwarder(NativeExpressListener delegate, NativeExpressHelper helper, LinkedHashMap<String, Integer> indexMap, String providerName) {
        this.delegate = delegate;
        this.helper = helper;
        this.indexMap = indexMap;
        this.providerName = providerName;
    }

    /**
     * Drops the failed provider and, if the C.a check ties it to the current request params,
     * switches the request to the provider ProviderSelector picks from those left, publishing that
     * provider's cached ads at once when they already arrived.
     */
    @Override
    public void onAdFailed(@NotNull String providerType, @Nullable String failedMsg) {
        // Once the helper has timed out, failures are ignored entirely: nothing is forwarded,
        // removed or reported.
        if (helper.isTimeout()) return;

        if (null != delegate) {
            delegate.onAdFailed(providerType, failedMsg);
        }
        helper.getProviders().remove(providerType);
        final LinkedHashMap<String, Integer> map = helper.removeProvider(indexMap, providerType);
        // No provider left in the map: clear the ads, report result code 0 and call the delegate's
        // onAdFailedAll directly, not this class's, so cached results are not promoted on this
        // path.
        if (map.size() == 0) {
            helper.clearAds();
            helper.reportResult(helper.getAdId(), 0, helper.getConfigsGroup(), helper.getRequestParams(), map, helper.getProviders());
            if (null != delegate) {
                delegate.onAdFailedAll(failedMsg);
            }
            return;
        }

        // When the C.a check between the request params and the failed provider fails, no
        // reselection happens and control drops to the code 1 report at the end.
        if (C.a(helper.getRequestParams(), providerType)) {
            String value = ProviderSelector.INSTANCE.select(helper.getConfigKey(), map);
            if (value == null) value = "";
            helper.setRequestParams(value);
            // If the newly chosen provider has already loaded, its cached list is published now
            // instead of waiting for a later onAdLoaded.
            if (helper.getAdsByProvider().get(helper.getRequestParams()) != null) {
                // Ads were already delivered for this request, so return without touching them;
                // this also skips the final result report.
                if (helper.isRequesting()) return;

                List<? extends NebulaeNativeAd> ads = helper.getAdsByProvider().get(helper.getRequestParams());

                helper.clearAds();
                helper.getAds().addAll(ads);
                // Nebula ads are published without tracker binding; for any other provider the
                // first AdConfig whose sdk passes the C.a check against the request params
                // supplies the trackers.
                if (!C.a(helper.getRequestParams(), AdProviderType.Nebula.getValue())) {
                    AConfigsGroup configsGroup = helper.getConfigsGroup();
                    if (configsGroup == null) {
                        C.m("mConfigsGroup");
                        throw null;
                    }
                    Iterable configs = (Iterable) configsGroup.getConfigsGroup();
                    Object found = null;
                    for (Object obj : configs) {
                        if (C.a(((AdConfig) obj).getSdk(), helper.getRequestParams())) {
                            found = obj;
                            break;
                        }
                    }
                    AdConfig adConfig = (AdConfig) found;
                    // trackers without a matching ad are marked as no fill, the rest are attached by position
                    if (adConfig != null) {
                        Iterable<Tracker> trackers = adConfig.getTrackers();
                        if (trackers != null) {
                            for (Tracker t : trackers) {
                                // Example: with 3 trackers and 2 ads, index 2 exceeds 2 - 1 and
                                // that tracker is flagged no fill, while trackers 0 and 1 are left
                                // as they are.
                                if (adConfig.getTrackers().indexOf(t) > ads.size() - 1) {
                                    t.setNo_fill(true);
                                }
                            }
                        }
                    }
                    for (NebulaeNativeAd ad : ads) {
                        // indexOf gives the first equal element's position; ad i gets tracker i
                        // only when there are more than i trackers, so 3 ads with 2 trackers leave
                        // the third ad with none.
                        int index = ads.indexOf(ad);
                        if (adConfig != null && adConfig.getTrackers() != null && adConfig.getTrackers().size() > index) {
                            ad.setTracker(adConfig.getTrackers().get(index));
                        }
                    }
                }

                // The flag is set before the delegate call, so any callback arriving during or
                // after delivery finds the request already served.
                helper.setRequesting(true);
                if (null != delegate) {
                    delegate.onAdLoaded(helper.getRequestParams(), helper.getAds());
                }
            }
        }
        // Code 1 is reported with the reduced map whether or not a replacement was published.
        helper.reportResult(helper.getAdId(), 1, helper.getConfigsGroup(), helper.getRequestParams(), map, helper.getProviders());
    }

    /**
     * Forwards first, then reports an exposure with the tracker of the stored ad whose
     * getAdvertising passes the C.a check against the incoming ad's; with no match the reported
     * tracker is null.
     */
    @Override
    public void onAdExposure(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        if (null != delegate) {
            delegate.onAdExposure(providerType, ad);
        }

        NebulaeNativeAd storedAd = null;
        for (NebulaeNativeAd a : helper.getAds()) {
            if (C.a(ad != null ? ad.getAdvertising() : null, a.getAdvertising())) {
                storedAd = a;
                break;
            }
        }
        helper.report(helper.getConfigsGroup(), helper.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.exposure(), storedAd != null ? storedAd.getTracker() : null);
    }

    /**
     * This and the other video callbacks only run the interface's default implementation with this
     * forwarder; nothing here calls the delegate or the helper.
     */
    @Override
    public void onVideoReady(@NotNull String providerType, long expirationTime, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onVideoReady(this, providerType, expirationTime, ad);
    }

    @Override
    public void onVideoError(@NotNull String providerType, @NotNull AdError adError, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onVideoError(this, providerType, adError, ad);
    }

    /**
     * Caches the list under providerName and publishes it, with trackers bound as in onAdFailed,
     * only when that name equals the request params and nothing was delivered yet; other lists
     * stay cached for a later failover.
     */
    @Override
    public void onAdLoaded(@NotNull String providerType, @Nullable List<NebulaeNativeAd> list) {
        C.e(providerType, "providerType");
        if (helper.isTimeout()) {
            return;
        }

        // Removes providerName from pending, whereas onAdFailed removes the providerType argument.
        helper.getProviders().remove(providerName);

        helper.getAdsByProvider().put(providerName, list);

        if (providerName.equals(helper.getRequestParams())) {
            // Another path already delivered ads; returning here also skips the code 1 report
            // below, though the list stays cached.
            if (helper.isRequesting()) return;

            helper.clearAds();
            helper.getAds().addAll(list);
            if (!C.a(providerName, AdProviderType.Nebula.getValue())) {
                AConfigsGroup configsGroup = helper.getConfigsGroup();
                if (configsGroup == null) {
                    C.m("mConfigsGroup");
                    throw null;
                }
                Iterable configs = (Iterable) configsGroup.getConfigsGroup();
                Object found = null;
                for (Object obj : configs) {
                    if (((AdConfig) obj).getSdk().equals(providerName)) {
                        found = obj;
                        break;
                    }
                }
                AdConfig adConfig = (AdConfig) found;
                // trackers without a matching ad are marked as no fill, the rest are attached by position
                if (adConfig != null) {
                    Iterable<Tracker> trackers = adConfig.getTrackers();
                    if (trackers != null) {
                        for (Tracker t : trackers) {
                            if (adConfig.getTrackers().indexOf(t) > list.size() - 1) {
                                t.setNo_fill(true);
                            }
                        }
                    }
                }

                for (NebulaeNativeAd ad : list) {
                    int index = list.indexOf(ad);
                    if (adConfig != null && adConfig.getTrackers() != null && adConfig.getTrackers().size() > index) {
                        ad.setTracker(adConfig.getTrackers().get(index));
                    }
                }
            }
            helper.setRequesting(true);
            if (null != delegate) {
                delegate.onAdLoaded(providerType, list);
            }
        }

        // Reported with this forwarder's full indexMap, since no provider was removed from it on
        // the load path.
        helper.reportResult(helper.getAdId(), 1, helper.getConfigsGroup(), helper.getRequestParams(), indexMap, helper.getProviders());

    }

    /**
     * Runs when all providers have failed: if any provider loaded earlier, ProviderSelector
     * chooses among the cached ones and that list is published; otherwise indexMap is emptied,
     * code 0 reported and total failure forwarded.
     */
    @Override
    public void onAdFailedAll(@Nullable String failedMsg) {
        NativeExpressListener.DefaultImpls.onAdFailedAll(this, failedMsg);
        // Pending providers are cleared before either branch, so both result reports see an empty
        // set.
        helper.getProviders().clear();
        if (!helper.getAdsByProvider().isEmpty()) {
            // Checked and set before selection, so a repeat call after any delivery returns at
            // once without reporting.
            if (helper.isRequesting()) return;
            helper.setRequesting(true);
            // The selector's candidates come from retainProviders applied to indexMap and the
            // cached providers' key set.
            LinkedHashMap<String, Integer> map = helper.retainProviders(indexMap, ea.O(helper.getAdsByProvider().keySet()));
            String value = ProviderSelector.INSTANCE.select(helper.getConfigKey(), map);
            if (value == null) value = "";
            helper.setRequestParams(value);

            List<NebulaeNativeAd> ads = helper.getAdsByProvider().get(helper.getRequestParams());

            helper.clearAds();
            if (!C.a(helper.getRequestParams(), AdProviderType.Nebula.getValue())) {
                AConfigsGroup configsGroup = helper.getConfigsGroup();
                if (configsGroup == null) {
                    C.m("mConfigsGroup");
                    throw null;
                }
                Iterable configs = (Iterable) configsGroup.getConfigsGroup();
                Object found = null;
                for (Object obj : configs) {
                    if (((AdConfig) obj).getSdk().equals(helper.getRequestParams())) {
                        found = obj;
                        break;
                    }
                }
                AdConfig adConfig = (AdConfig) found;
                // trackers without a matching ad are marked as no fill, the rest are attached by position
                if (adConfig != null) {
                    Iterable<Tracker> trackers = adConfig.getTrackers();
                    if (trackers != null) {
                        for (Tracker t : trackers) {
                            if (adConfig.getTrackers().indexOf(t) > ads.size() - 1) {
                                t.setNo_fill(true);
                            }
                        }
                    }
                }

                for (NebulaeNativeAd ad : ads) {
                    int index = ads.indexOf(ad);
                    if (adConfig != null && adConfig.getTrackers() != null && adConfig.getTrackers().size() > index) {
                        ad.setTracker(adConfig.getTrackers().get(index));
                    }
                }
            }

            // Here the result is reported before the ads are added to the helper and before the
            // delegate call, which receives the selected name.
            helper.reportResult(helper.getAdId(), 1, helper.getConfigsGroup(), helper.getRequestParams(), map, helper.getProviders());
            helper.getAds().addAll(ads);

            if (null != delegate) {
                delegate.onAdLoaded(helper.getRequestParams(), ads);
            }
        } else {
            // Nothing was ever loaded: indexMap is emptied in place, so it stays empty for any
            // later callback on this forwarder, then code 0 is reported.
            indexMap.clear();
            helper.reportResult(helper.getAdId(), 0, helper.getConfigsGroup(), helper.getRequestParams(), indexMap, helper.getProviders());
            if (null != delegate) {
                delegate.onAdFailedAll(failedMsg);
            }
        }
    }

    @Override
    public void onAdStartRequest(@NotNull String providerType) {
        C.e(providerType, "providerType");
        if (null != delegate) {
            delegate.onAdStartRequest(providerType);
        }
    }

    @Override
    public void onVideoInit(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onVideoInit(this, providerType, ad);
    }

    @Override
    public void onAdSkipped(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdSkipped(this, providerType);
        // Skip reports use the helper's saved tracker, which onAdClicked sets; dismiss,
        // left-application and overlay reports below use it the same way.
        helper.report(helper.getConfigsGroup(), helper.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.skip(), helper.getTracker());
    }

    @Override
    public void onAdClicked(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        C.e(providerType, "providerType");
        if (null != delegate) {
            delegate.onAdClicked(providerType, ad);
        }

        NebulaeNativeAd storedAd = null;
        for (NebulaeNativeAd a : helper.getAds()) {
            if (C.a(ad != null ? ad.getAdvertising() : null, a.getAdvertising())) {
                storedAd = a;
                break;
            }
        }

        // Saving the matched tracker lets later skip, dismiss, left-application and overlay
        // reports carry it; with no match it is reset to null.
        helper.setTracker(storedAd != null ? storedAd.getTracker() : null);
        helper.report(helper.getConfigsGroup(), helper.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.click(), storedAd != null ? storedAd.getTracker() : null);
    }

    @Override
    public void onAdDismissed(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdDismissed(this, providerType);
        helper.report(helper.getConfigsGroup(), helper.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.dismiss(), helper.getTracker());
    }

    @Override
    public void onVideoLoading(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onVideoLoading(this, providerType, ad);
    }

    @Override
    public void onAdLeftApplication(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdLeftApplication(this, providerType);
        helper.report(helper.getConfigsGroup(), helper.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.leftApplication(), helper.getTracker());
    }

    @Override
    public void onVideoStart(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onVideoStart(this, providerType, ad);
    }

    @Override
    public void onAdOpenOverlay(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdOpenOverlay(this, providerType);
        helper.report(helper.getConfigsGroup(), helper.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.openOverlay(), helper.getTracker());
    }

    /**
     * Render results and, further down, closes are forwarded only, with no report and no change to
     * the helper.
     */
    @Override
    public void onRenderSuccess(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        C.e(providerType, "providerType");
        if (null != delegate) {
            delegate.onRenderSuccess(providerType, ad);
        }
    }

    @Override
    public void onAdCloseOverlay(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdCloseOverlay(this, providerType);
        helper.report(helper.getConfigsGroup(), helper.getRequestParams(), BaseHelper.TrackEvent.INSTANCE.closeOverlay(), helper.getTracker());
    }

    @Override
    public void onVideoPause(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onVideoPause(this, providerType, ad);
    }

    @Override
    public void onRenderFail(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        C.e(providerType, "providerType");
        if (null != delegate) {
            delegate.onRenderFail(providerType, ad);
        }
    }

    @Override
    public void onVideoComplete(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onVideoComplete(this, providerType, ad);
    }

    @Override
    public void onVideoCached(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onVideoCached(this, providerType, ad);
    }

    @Override
    public void onAdClosed(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        C.e(providerType, "providerType");
        if (null != delegate) {
            delegate.onAdClosed(providerType, ad);
        }
    }
}
