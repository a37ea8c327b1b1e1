/*
 * Clickable text span inside the permission dialog that opens the circle permission page, reaching
 * its context through the dialog's activity and drawing the link without an underline.
 */
package app.circle.action.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.briletia.gumpert.main.ui.circle.action.dialog.ActionPermissionDialog;
import cn.briletia.gumpert.main.utils.YuanBaoRouter;

import app.config.url.Urls;

import org.jetbrains.annotations.NotNull;

public final class PermissionLinkSpan extends ClickableSpan {

    public final ActionPermissionDialog dialog;

    public PermissionLinkSpan(ActionPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NotNull View widget) {
        // The activity can be null when the dialog has no host activity; the click then does
        // nothing instead of routing without a context.
        FragmentActivity activity = dialog.getActivity();
        if (activity != null) {
            YuanBaoRouter.INSTANCE.openUrl(activity, Urls.INSTANCE.getCirclePermissionUrl());
        }
    }

    @Override
    public void updateDrawState(@NotNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
