package app.ui;

import androidx.fragment.app.FragmentActivity;

import cn.briletia.gumpert.ecommerce.BaseECommerceHelper;

import app.client.core.common.router.ECommerceNavigator;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for e-commerce results: a failed result opens the given URL through ECommerceNavigator;
 * success does nothing.
 */
public final class ECommerceResultNotifier implements BaseECommerceHelper.ECommerceResultCallBack {

    public final FragmentActivity activity;

    public ECommerceResultNotifier(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override public void onResult(boolean success, @NotNull String url) {
        if (!success) {
            ECommerceNavigator.INSTANCE.openUrl(activity, url);
        }
    }
}
