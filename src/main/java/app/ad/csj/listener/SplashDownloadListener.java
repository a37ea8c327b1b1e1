/*
 * Relays app-download events from a splash ad to CsjProviderSplash, each tagged with the slot id.
 * An active download reports downloading, a finished one reports download finished, and an install
 * reports installed. Idle, paused and failed states are ignored, and byte counts and names are
 * never passed on.
 */
package app.ad.csj.listener;

import cn.briletia.core.cjs.provider.CsjProviderSplash;
import cn.briletia.core.listener.BaseListener;
import cn.briletia.core.listener.SplashListener;

import com.bykv.vk.openvk.TTAppDownloadListener;

import org.jetbrains.annotations.Nullable;

public final class SplashDownloadListener implements TTAppDownloadListener {

    public final CsjProviderSplash splash;

    public final String slotId;

    public final SplashListener listener;

    public SplashDownloadListener(CsjProviderSplash splash, String slotId, SplashListener listener) {
        this.splash = splash;
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currentBytes, @Nullable String fileName, @Nullable String appName) {
        // The SplashListener is cast up to BaseListener for each download callback; the three cast
        // sites are identical.
        CsjProviderSplash.callbackDownloading(splash, slotId, (BaseListener) listener);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currentBytes, @Nullable String fileName, @Nullable String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currentBytes, @Nullable String fileName, @Nullable String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, @Nullable String fileName, @Nullable String appName) {
        CsjProviderSplash.callbackDownloadFinished(splash, slotId, (BaseListener) listener);
    }

    @Override
    public void onInstalled(@Nullable String fileName, @Nullable String appName) {
        CsjProviderSplash.callbackInstalled(splash, slotId, (BaseListener) listener);
    }
}
