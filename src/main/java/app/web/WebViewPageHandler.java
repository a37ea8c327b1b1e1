/*
 * Tracks page loads for WebViewHelper and routes navigation. Start, finish and error events go
 * through helper.getCallbacks(), SSL errors cancel the load, and each overridden URL is reloaded
 * through the helper, passed to the deep-link callback, or opened in another app. The helper flags
 * backInterceptEnabled and pageFinished are shared by onPageStarted, shouldOverrideUrlLoading and
 * onPageFinished to decide whether a finish is reported.
 */
package app.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.common.utils.AppLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewPageHandler extends WebViewClient {

    public final WebViewHelper helper;
    public final Activity activity;

    public WebViewPageHandler(WebViewHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onLoadResource(@Nullable WebView view, @Nullable String url) {
        super.onLoadResource(view, url);
        AppLog.INSTANCE.debug("WebViewSettingHelper", "onLoadResource: " + url);
    }

    @Override
    public void onPageFinished(@NotNull WebView view, @NotNull String url) {
        super.onPageFinished(view, url);

        // A finish with pageFinished false enables the back intercept; a finish that follows a
        // mid-load override leaves it off.
        if (!helper.getPageFinished()) {
            helper.setBackInterceptEnabled(true);
        }

        // Trace: a plain load runs start (intercept off), then finish (intercept on) and reports
        // onPageFinished; a redirect during loading sets pageFinished in shouldOverrideUrlLoading,
        // so its finish reports nothing and only clears the flag for the next load.
        if (helper.getBackInterceptEnabled()
                && !helper.getPageFinished()) {
            helper.getCallbacks().onPageFinished();
        } else {
            helper.setPageFinished(false);
        }

        AppLog.INSTANCE.debug("WebViewSettingHelper", "onPageFinished: " + url);
    }

    @Override
    public void onPageStarted(@NotNull WebView webView, @NotNull String url, @Nullable Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        helper.setPageUrl(url);
        helper.setBackInterceptEnabled(false);
        // Any URL containing the substring counts, e.g. one ending in ?need_full_screen=1, and
        // every start sends one full-screen state.
        if (url.contains("need_full_screen=1")) {
            helper.getCallbacks().onFullScreenChanged(true);
        } else {
            helper.getCallbacks().onFullScreenChanged(false);
        }
        helper.getCallbacks().onPageStart();
        AppLog.INSTANCE.debug("WebViewSettingHelper", "onPageStarted: " + url);
    }

    @Override
    public void onReceivedError(@Nullable WebView view, @Nullable WebResourceRequest request,
                                @Nullable WebResourceError error) {
        super.onReceivedError(view, request, error);
        helper.getCallbacks().onError();
        AppLog.INSTANCE.debug("WebViewSettingHelper", "onPageStarted: " + error);
    }

    @Override
    public void onReceivedHttpError(@Nullable WebView view, @Nullable WebResourceRequest request,
                                    @Nullable WebResourceResponse errorResponse) {
        AppLog.INSTANCE.debug("WebViewSettingHelper", "onReceivedHttpError: "
                + (request != null ? request.getUrl() : null));
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(@Nullable WebView view, @Nullable SslErrorHandler handler,
                                   @Nullable SslError error) {
        if (handler != null) {
            // Certificate errors stop the load when a handler is given; onError is not called for
            // them.
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NotNull WebView webView, @NotNull String url) {
        // An override while the intercept is off, that is before the current page finished, is
        // treated as a redirect and sets pageFinished so the coming finish is not reported.
        if (!helper.getBackInterceptEnabled()) {
            helper.setPageFinished(true);
        }
        helper.setBackInterceptEnabled(false);
        AppLog.INSTANCE.debug("WebViewSettingHelper", "shouldOverrideUrlLoading: " + url);
        if (URLUtil.isNetworkUrl(url)) {
            // http and https URLs are remembered as lastUrl, which later deep links receive, and
            // loaded through the helper.
            helper.setLastUrl(url);
            helper.loadUrl(webView, url);
        } else if (url.startsWith(helper.getDeepLinkScheme())) {
            // the app's own deep links go to the page's router listener
            helper.getCallbacks().onDeepLink(Uri.parse(url), helper.getLastUrl());
        } else {
            // non-web schemes are handed to another app
            try {
                // A scheme no installed app handles raises ActivityNotFoundException, which is
                // dropped so the tap does nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {}
        }

        // Every branch returns true, so the WebView never loads the URL on its own.
        return true;
    }

    @Override
    public void onReceivedError(@Nullable WebView view, int errorCode, @Nullable String description,
                                @Nullable String failingUrl) {
        // Older overload without a request object; it reports onError the same way as the newer
        // one.
        super.onReceivedError(view, errorCode, description, failingUrl);
        helper.getCallbacks().onError();
        AppLog.INSTANCE.debug("WebViewSettingHelper", "onPageStarted: " + description);
    }
}
