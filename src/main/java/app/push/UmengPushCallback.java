/*
 * Handles the outcome of Umeng push registration: a success stores the device token in preferences
 * under PushTokenHelper.TOKEN_PREF_KEY and logs it, while a failure only logs the error code,
 * description and package name.
 */
package app.push;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

import app.common.utils.AppLog;
import app.core.client.common.util.storage.preference.PreferenceStore;

import org.jetbrains.annotations.NotNull;

public final class UmengPushCallback implements UPushRegisterCallback {

    /**
     * Both paths need it: the preference write on success and the package name in the failure log.
     */
    public final Context context;

    public UmengPushCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(@NotNull String errCode, @NotNull String errDesc) {
        AppLog.INSTANCE.error("UmengManager", "注册失败：-------->  s:" + errCode + ",s1:" + errDesc + "\n" +
                " packageName = " + context.getPackageName());
    }

    @Override
    public void onSuccess(@NotNull String deviceToken) {
        // A later success overwrites the stored token.
        PreferenceStore.INSTANCE.put(context, PushTokenHelper.TOKEN_PREF_KEY, deviceToken);
        AppLog.INSTANCE.info("UmengManager", "注册成功：deviceToken：-------->  " + deviceToken);
    }
}
