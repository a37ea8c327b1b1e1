/*
 * Picks the native express view class for an ad provider type string. The string is compared by
 * value with the values of four AdProviderType entries, and each call returns a new view of the
 * matching class. Any other string fails with an Exception carrying a fixed message.
 */
package app.ad.template;

import cn.briletia.core.base.express.BaseNativeExpressTemplate;
import cn.briletia.core.base.express.BaseNativeExpressView;
import cn.briletia.core.config.AdProviderType;

import app.ad.gdt.view.GdtNativeExpressView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class NativeExpressViewFactory extends BaseNativeExpressTemplate {

    @Override
    @NotNull
    public BaseNativeExpressView createView(@NotNull String adProviderType) {
        Intrinsics.checkNotNullParameter(adProviderType, "adProviderType");
        BaseNativeExpressView view = null;
        // areEqual compares by value and handles null, so a string with different case or extra
        // spaces matches no branch and ends in the exception below.
        if (Intrinsics.areEqual(adProviderType, AdProviderType.GDT.getValue())) {
            view = new GdtNativeExpressView();
        } else  if (Intrinsics.areEqual(adProviderType, AdProviderType.CSJ.getValue())) {
            view = new app.ad.csj.view.CsjNativeExpressView();
        } else if (Intrinsics.areEqual(adProviderType, AdProviderType.Nebula.getValue())) {
            view = new app.ad.direct.view.DirectNativeExpressView();
        } else if (Intrinsics.areEqual(adProviderType, AdProviderType.KS.getValue())) {
            view = new app.ad.ks.view.KsNativeExpressView();
        } else {
            // sneakyThrow throws the checked Exception itself. The throw keyword only tells the
            // compiler this branch never completes, so view is assigned on every path that reaches
            // the return.
            throw sneakyThrow(new Exception("模板配置错误"));
        }
        return view;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the checked Exception leave without a throws clause on createView.
        throw (T) thrown;
    }
}
