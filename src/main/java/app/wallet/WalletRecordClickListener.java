/*
 * Turns a tap on a ReceiptRecord row into navigation. The record's target string is parsed as a
 * Uri, resolved to an Intent by YuanBaoRouter and started from the wallet activity.
 */
package app.wallet;

import android.content.Intent;
import android.net.Uri;

import cn.briletia.gumpert.main.model.beans.BaseWalletRecord;
import cn.briletia.gumpert.main.model.beans.ReceiptRecord;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;
import cn.briletia.gumpert.main.utils.YuanBaoRouter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 点击收款记录时跳转到记录的目标页面
 **/
public final class WalletRecordClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<BaseWalletRecord> {

    public final WalletActivity walletActivity;

    public WalletRecordClickListener(WalletActivity walletActivity) {
        this.walletActivity = walletActivity;
    }

    @Override
    public void onItemClick(@NotNull BaseWalletRecord item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Records of any other BaseWalletRecord subtype fall through this check, so tapping them
        // does nothing.
        if (item instanceof ReceiptRecord) {
            Intent intent = YuanBaoRouter.INSTANCE.resolveIntent(walletActivity, Uri.parse(((ReceiptRecord) item).getTarget()));
            // A null Intent from resolveIntent means no activity is started, and the tap has no
            // visible effect.
            if (intent != null) {
                walletActivity.startActivity(intent);
            }
        }
    }
}
