/*
 * Drives the skip control of a splash ad over five seconds. It updates the displayed count on each
 * tick and, when time runs out, clears the cached splash and reports it closed.
 */
package app.ad.csj.listener;

import android.os.CountDownTimer;

import cn.briletia.core.base.splashSkip.BaseSplashSkipView;
import cn.briletia.core.cjs.provider.CsjProviderSplash;
import cn.briletia.core.listener.SplashListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class SplashCountdownTimer extends CountDownTimer {

    public final CsjProviderSplash splash;

    public final BaseSplashSkipView skipView;

    public SplashCountdownTimer(CsjProviderSplash splash, BaseSplashSkipView skipView) {
        // 5000 ms in total, with a tick every 1000 ms.
        super(5000L, 1000L);
        this.splash = splash;
        this.skipView = skipView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds instead of truncating: with 4,980 ms left, 4.98 becomes 5, not 4.
        int secondCount = MathKt.roundToInt(millisUntilFinished / 1000f);
        this.skipView.setCountdown(secondCount);
    }

    @Override
    public void onFinish() {
        // The close happens only if the splash still has both a slot id and a listener. Otherwise
        // finishing does nothing, and the cache is not cleared either.
        if (CsjProviderSplash.getSlotId(splash) != null && CsjProviderSplash.getListener(splash) != null) {
            SplashAdCache.Holder.INSTANCE.set(null);
            String slotId = CsjProviderSplash.getSlotId(this.splash);
            Intrinsics.checkNotNull(slotId);
            SplashListener listener = CsjProviderSplash.getListener(this.splash);
            Intrinsics.checkNotNull(listener);
            CsjProviderSplash.callbackClosed(splash, slotId, listener);
        }
    }
}
