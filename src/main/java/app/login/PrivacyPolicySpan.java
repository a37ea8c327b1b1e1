/*
 * Makes a span of login-screen text clickable, so that a tap opens the privacy policy page. The
 * span is drawn in a color chosen by the caller, with no underline.
 */
package app.login;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.config.url.Urls;

import cn.briletia.gumpert.main.ui.account.login.LoginActivity;
import cn.briletia.gumpert.main.utils.YuanBaoRouter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PrivacyPolicySpan extends ClickableSpan {
    @NotNull
    public final LoginActivity activity;
    public final int color;

    @Override
    public void onClick(@NotNull View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        // Opens the user permission URL with the title 隐私政策 in the app's web page.
        YuanBaoRouter.INSTANCE.openResolved(activity, Urls.INSTANCE.getUserPermissionUrl(), "隐私政策", YuanBaoRouter.MODE_WEB);
    }

    /**
     * The color stored here is applied in updateDrawState each time the text is drawn. The
     * activity is what onClick hands to the router to open the page.
     */
    public PrivacyPolicySpan(@NotNull LoginActivity activity, int color) {
        super();
        this.activity = activity;
        this.color = color;
    }

    @Override
    public void updateDrawState(@NotNull TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        ds.setColor(this.color);
        // Turning off the underline overrides ClickableSpan's default link look, so color alone
        // marks the link.
        ds.setUnderlineText(false);
    }
}
