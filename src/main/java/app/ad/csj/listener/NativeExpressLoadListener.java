/*
 * Receives the result of a native express ad request. Unlike the banner path, every returned ad is
 * kept. Each one is wrapped in a NebulaeNativeAd and given its own interaction, dislike and
 * download listeners, and then the whole list is reported as loaded. Errors forward the SDK code
 * and message.
 */
package app.ad.csj.listener;

import android.app.Activity;

import cn.briletia.core.cjs.provider.CsjProviderNativeExpress;
import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class NativeExpressLoadListener implements TTVfNative.NtExpressVfListener {
  public final CsjProviderNativeExpress express;

  public final String slotId;

  public final String placementId;

  public final NativeExpressListener listener;

  public final Activity activity;

  public NativeExpressLoadListener(CsjProviderNativeExpress express, String slotId, String placementId, NativeExpressListener listener, Activity activity) {
    this.express = express;
    this.slotId = slotId;
    this.placementId = placementId;
    this.listener = listener;
    this.activity = activity;
  }

  @Override
  public void onError(int code, @Nullable String msg) {
    CsjProviderNativeExpress.callbackFailed(express, slotId, placementId, listener, code, msg);
  }

  @Override
  public void onNtExpressVnLoad(@Nullable List<TTNtExpressObject> ads) {
    // A null or empty list is reported as a failure with a null code.
    if (ads == null || ads.isEmpty()) {
      CsjProviderNativeExpress.callbackFailed(express, slotId, placementId, listener, null, "请求成功，但是返回的list为空");
      return;
    }
    // With five ads returned, this loop builds five wrappers and fifteen listeners, three per ad.
    for (TTNtExpressObject ad : ads) {
      // One wrapper is made per ad and shared by that ad's interaction and dislike listeners, so
      // both report against the same object.
      NebulaeNativeAd nebulaeNativeAd = new NebulaeNativeAd(ad, slotId, null, 4, null);
      ad.setExpressInteractionListener(new NativeExpressInteractionListener(express, slotId, nebulaeNativeAd, listener));
      ad.setDislikeCallback(activity, new NativeExpressDislikeCallback(express, slotId, nebulaeNativeAd, listener));
      ad.setDownloadListener(new NativeExpressDownloadListener(express, slotId, listener));
    }
    // Listeners are attached before the load is reported, so every ad passed on can already
    // deliver events. The SDK objects are passed here, not the wrappers.
    CsjProviderNativeExpress.callbackLoaded(this.express, this.slotId, this.placementId, this.listener, ads);
  }
}
