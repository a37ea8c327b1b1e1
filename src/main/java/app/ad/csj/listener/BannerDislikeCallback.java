/*
 * Handles the dislike menu of a banner ad. When the user picks an option, the banner's container
 * is emptied, the banner is destroyed and a closed event goes to the BannerListener. Showing or
 * cancelling the menu does nothing.
 */
package app.ad.csj.listener;

import android.view.ViewGroup;

import cn.briletia.core.cjs.provider.CsjProviderBanner;
import cn.briletia.core.listener.BannerListener;

import com.bykv.vk.openvk.TTVfDislike;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BannerDislikeCallback implements TTVfDislike.DislikeInteractionCallback {
  public final ViewGroup container;

  public final CsjProviderBanner banner;

  public final String slotId;

  public final BannerListener listener;

  public BannerDislikeCallback(ViewGroup container, CsjProviderBanner banner, String slotId, BannerListener listener) {
    this.container = container;
    this.banner = banner;
    this.slotId = slotId;
    this.listener = listener;
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onSelected(int position, @NotNull String value, boolean enforce) {
    Intrinsics.checkNotNullParameter(value, "value");
    // The views are removed and the banner destroyed before the closed report, so the listener
    // only hears of the close once the ad is off screen.
    container.removeAllViews();
    banner.destroy();
    CsjProviderBanner.callbackClosed(banner, slotId, listener);
  }

  @Override
  public void onShow() {
  }
}
