/*
 * Receives the result of a banner ad request. On an error it destroys the banner and forwards the
 * SDK code and message. On success it stores the first ad in the banner, attaches interaction,
 * dislike and download listeners built from the same slot, placement, listener, activity and
 * container, and starts rendering. Any further ads in the list are ignored.
 */
package app.ad.csj.listener;

import android.app.Activity;
import android.view.ViewGroup;

import cn.briletia.core.cjs.provider.CsjProviderBanner;
import cn.briletia.core.listener.BannerListener;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class BannerLoadListener implements TTVfNative.NtExpressVfListener {
  public final CsjProviderBanner banner;

  public final String slotId;

  public final String placementId;

  public final BannerListener listener;

  public final Activity activity;

  public final ViewGroup container;

  public BannerLoadListener(CsjProviderBanner banner, String slotId, String placementId, BannerListener listener, Activity activity, ViewGroup container) {
    this.banner = banner;
    this.slotId = slotId;
    this.placementId = placementId;
    this.listener = listener;
    this.activity = activity;
    this.container = container;
  }

  @Override
  public void onError(int code, @Nullable String msg) {
    // The SDK's own code and message pass through unchanged, whereas the empty-list case below
    // reports a null code.
    banner.destroy();
    CsjProviderBanner.callbackFailed(banner, slotId, placementId, listener, code, msg);
  }

  @Override
  public void onNtExpressVnLoad(@Nullable List<TTNtExpressObject> ads) {
    TTNtExpressObject expressObject;
    // A null or empty list is reported as a failure with a null code and does not destroy the
    // banner.
    if (ads == null || ads.isEmpty()) {
      CsjProviderBanner.callbackFailed(banner, slotId, placementId, listener, null, "请求成功，但是返回的list为空");
      return;
    }
    // Only index 0 is kept: if three ads arrive, two are dropped.
    CsjProviderBanner.setBannerAd(banner, ads.get(0));
    // Each step reads the stored ad again through getBannerAd instead of keeping a local. Every
    // call therefore acts on what the banner holds at that moment, and is skipped if that is null.
    expressObject = CsjProviderBanner.getBannerAd(banner);
    if (expressObject != null) {
      expressObject.setExpressInteractionListener(new BannerInteractionListener(banner, slotId, listener, placementId));
    }
    expressObject = CsjProviderBanner.getBannerAd(banner);
    if (expressObject != null) {
      expressObject.setDislikeCallback(activity, new BannerDislikeCallback(container, banner, slotId, listener));
    }
    expressObject = CsjProviderBanner.getBannerAd(banner);
    if (expressObject != null) {
      // Rendering starts after the interaction listener is set, so its onRenderSuccess or
      // onRenderFail can receive the result.
      expressObject.render();
    }
    expressObject = CsjProviderBanner.getBannerAd(banner);
    if (expressObject != null) {
      expressObject.setDownloadListener(new BannerDownloadListener(banner, slotId, listener));
    }
  }
}
