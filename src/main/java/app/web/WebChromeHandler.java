/*
 * Connects the X5 WebView's chrome events to the page host: progress, non-null titles and
 * file-chooser requests go to helper.getCallbacks(), and JavaScript alerts appear as long toasts
 * over the held activity.
 */
package app.web;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.common.utils.ktx.ToastHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebChromeHandler extends WebChromeClient {

    public final Activity activity;
    public final WebViewHelper helper;

    public WebChromeHandler(Activity activity, WebViewHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    // JS alerts are shown as a toast instead of a dialog
    @Override
    public boolean onJsAlert(@NotNull WebView view, @NotNull String url, @NotNull String message, @NotNull JsResult result) {
        ToastHelper.show(activity, message, Toast.LENGTH_LONG);
        // confirm() releases the script waiting on the alert, and returning true keeps the WebView
        // from showing its own dialog.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(@Nullable WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        helper.getCallbacks().onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
        super.onReceivedTitle(view, title);
        // Null titles are skipped, so the callback only receives real strings.
        if (title != null) {
            helper.getCallbacks().onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(@NotNull WebView webView, @NotNull ValueCallback<Uri[]> filePathCallback,
                                     @NotNull FileChooserParams fileChooserParams) {
        // Returning true tells the WebView the request is handled, so the callback side must
        // eventually deliver a value to filePathCallback.
        helper.getCallbacks().onFileChooser(filePathCallback);
        return true;
    }
}
