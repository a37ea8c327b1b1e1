/*
 * Receives the result of a full-screen video ad request for one slot. A loaded ad is stored in the
 * CsjProviderInter instance, given interaction and download listeners, and reported as loaded. A
 * cache notice carrying the ad reports cached, and an error reports failure with the SDK code and
 * message.
 */
package app.ad.csj.listener;

import cn.briletia.core.cjs.provider.CsjProviderInter;
import cn.briletia.core.listener.InterListener;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;

import org.jetbrains.annotations.Nullable;

public final class InterstitialVideoListener implements TTVfNative.FullScreenVideoAdListener {

    public final CsjProviderInter inter;

    public final String slotId;

    public final String placementId;

    public final InterListener listener;

    public InterstitialVideoListener(CsjProviderInter inter, String slotId, String placementId, InterListener listener) {
        this.inter = inter;
        this.slotId = slotId;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void onFullVideoVsLoad(@Nullable TTFullVideoObject ad) {
        TTFullVideoObject interAd;
        // The ad is stored even if null. The checks below then skip attaching listeners, yet
        // callbackLoaded still fires.
        CsjProviderInter.setInterAd(inter, ad);
        interAd = CsjProviderInter.getInterAd(inter);
        if (interAd != null) {
            interAd.setFullScreenVideoAdInteractionListener(new InterstitialInteractionListener(inter, slotId, listener));
        }
        // Loaded is reported after the interaction listener is attached and before the download
        // listener is.
        CsjProviderInter.callbackLoaded(inter, slotId, placementId, listener);
        interAd = CsjProviderInter.getInterAd(inter);
        if (interAd != null) {
            interAd.setDownloadListener(new InterstitialDownloadListener(inter, slotId, listener));
        }
    }

    /**
     * The overload without an ad is left empty; only the one that receives the ad reports cached.
     */
    @Override
    public void onFullVideoCached() {
    }

    @Override
    public void onFullVideoCached(@Nullable TTFullVideoObject ad) {
        CsjProviderInter.callbackCached(inter, slotId, listener);
    }

    @Override
    public void onError(int code, @Nullable String msg) {
        CsjProviderInter.callbackFailed(inter, slotId, placementId, listener, code, msg);
    }
}
