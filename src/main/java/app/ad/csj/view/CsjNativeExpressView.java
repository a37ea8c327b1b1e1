/*
 * Renders a native express ad into a given container. It accepts only NebulaeNativeAd wrappers
 * whose advertising object is a TTNtExpressObject and returns quietly for anything else. It then
 * attaches a video listener built from the shared NativeExpressListener, starts rendering,
 * detaches the ad view from any earlier parent and adds it to the container.
 */
package app.ad.csj.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.briletia.core.base.express.BaseNativeExpressView;
import cn.briletia.core.cjs.provider.CsjProviderNativeExpress;
import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;

import com.bykv.vk.openvk.TTNtExpressObject;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CsjNativeExpressView extends BaseNativeExpressView {

    @Override
    public void renderAd(@NotNull String adProviderType, @NotNull NebulaeNativeAd adObject, @NotNull ViewGroup container) {
        ViewParent parent;
        Intrinsics.checkNotNullParameter(adProviderType, "adProviderType");
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(container, "container");
        Object advertising = adObject.getAdvertising();
        // A null payload or one of another type leaves the container untouched.
        if (!(advertising instanceof TTNtExpressObject)) {
            return;
        }
        // The listener is read from the companion-level getter, not from the ad, so every ad
        // rendered here reports to whichever listener is current at the moment of rendering.
        NativeExpressListener listener = CsjProviderNativeExpress.Companion.getListener();
        TTNtExpressObject expressObject = (TTNtExpressObject) advertising;
        expressObject.setVideoListener(new CsjNativeExpressVideoListener(listener, adProviderType, adObject));
        expressObject.render();
        View expressNtView = expressObject.getExpressNtView();
        if (expressNtView == null) {
            parent = null;
        } else {
            parent = expressNtView.getParent();
        }
        // Detach the ad view from any previous container before adding it
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
        // This reads the ad view again instead of reusing expressNtView, and adds it without a
        // null check.
        container.addView(expressObject.getExpressNtView());
    }
}
