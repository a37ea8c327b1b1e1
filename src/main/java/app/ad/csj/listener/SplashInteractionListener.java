/*
 * Forwards events from a shown splash ad to CsjProviderSplash. Show reports exposed and click
 * reports clicked. Running out of time and skipping each clear the cached splash and report
 * closed.
 */
package app.ad.csj.listener;

import android.view.View;

import cn.briletia.core.cjs.provider.CsjProviderSplash;
import cn.briletia.core.listener.SplashListener;

import com.bykv.vk.openvk.TTSphObject;

import org.jetbrains.annotations.Nullable;

public final class SplashInteractionListener implements TTSphObject.VfInteractionListener {

    public final CsjProviderSplash splash;

    public final String slotId;

    public final SplashListener listener;

    public SplashInteractionListener(CsjProviderSplash splash, String slotId, SplashListener listener) {
        this.splash = splash;
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public void onShow(@Nullable View view, int type) {
        CsjProviderSplash.callbackExposed(splash, slotId, listener);
    }

    @Override
    public void onClicked(@Nullable View view, int type) {
        CsjProviderSplash.callbackClicked(splash, slotId, listener);
    }

    @Override
    public void onTimeOver() {
        // The cache is cleared before closed is reported, so code reacting to the close no longer
        // finds this splash in SplashAdCache.
        SplashAdCache.Holder.INSTANCE.set(null);
        CsjProviderSplash.callbackClosed(splash, slotId, listener);
    }

    @Override
    public void onSkip() {
        SplashAdCache.Holder.INSTANCE.set(null);
        CsjProviderSplash.callbackClosed(splash, slotId, listener);
    }
}
