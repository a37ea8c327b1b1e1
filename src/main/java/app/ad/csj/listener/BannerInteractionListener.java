/*
 * Forwards events from one rendered banner to CsjProviderBanner's static callbacks, tagged with
 * the slot id and, for failures and render success, the placement id. Click, show and dismiss
 * become clicked, exposed and closed. A failed render destroys the banner before reporting, and a
 * successful render is reported before its view is attached to the banner.
 */
package app.ad.csj.listener;

import android.view.View;

import cn.briletia.core.cjs.provider.CsjProviderBanner;
import cn.briletia.core.listener.BannerListener;

import com.bykv.vk.openvk.TTNtExpressObject;

import org.jetbrains.annotations.Nullable;

public final class BannerInteractionListener implements TTNtExpressObject.NtInteractionListener {
  public final CsjProviderBanner banner;

  public final String slotId;

  public final BannerListener listener;

  public final String placementId;

  public BannerInteractionListener(CsjProviderBanner banner, String slotId, BannerListener listener, String placementId) {
    this.banner = banner;
    this.slotId = slotId;
    this.listener = listener;
    this.placementId = placementId;
  }

  @Override
  public void onClicked(@Nullable View view, int type) {
    CsjProviderBanner.callbackClicked(banner, slotId, listener);
  }

  @Override
  public void onDismiss() {
    CsjProviderBanner.callbackClosed(banner, slotId, listener);
  }

  @Override
  public void onRenderFail(@Nullable View view, @Nullable String msg, int code) {
    // Destroyed first, so the ad is already released by the time the listener learns of the
    // failure.
    banner.destroy();
    CsjProviderBanner.callbackFailed(banner, slotId, placementId, listener, code, msg);
  }

  @Override
  public void onRenderSuccess(@Nullable View view, float width, float height) {
    CsjProviderBanner.callbackRenderSuccess(banner, slotId, placementId, listener);
    // The rendered view is only delivered here, so attaching it must wait for render success. It
    // is passed on without a null check.
    CsjProviderBanner.addBannerView(banner, view);
  }

  @Override
  public void onShow(@Nullable View view, int type) {
    CsjProviderBanner.callbackExposed(banner, slotId, listener);
  }
}
