/*
 * Makes a piece of text on the share-setting screen clickable so that it opens the circle
 * permission page through the app's router, and draws it without an underline.
 */
package app.circle.action;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.briletia.gumpert.main.ui.circle.action.ActionShareSettingActivity;
import cn.briletia.gumpert.main.utils.YuanBaoRouter;

import app.config.url.Urls;

import org.jetbrains.annotations.NotNull;

public final class ShareSettingSpan extends ClickableSpan {
    public final ActionShareSettingActivity activity;

    public ShareSettingSpan(ActionShareSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NotNull View widget) {
        YuanBaoRouter.INSTANCE.openUrl(activity, Urls.INSTANCE.getCirclePermissionUrl());
    }

    @Override
    public void updateDrawState(@NotNull TextPaint ds) {
        // The base method is not called, so only this paint change is applied to the span.
        ds.setUnderlineText(false);
    }
}
