/*
 * Handles the token dialog on the main screen. A jump request opens the target through the router
 * and dismisses the dialog when the user is logged in; otherwise it starts the login screen and
 * leaves the dialog open. The login intent is built by copying name/value pairs into extras
 * according to each value's runtime type. When the dialog closes, the main page dialog queue moves
 * on to its next dialog.
 */
package app.main.callback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.briletia.gumpert.main.ui.account.login.LoginActivity;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.main.dialog.MainPageDialogQueue;
import cn.briletia.gumpert.main.utils.YuanBaoRouter;
import cn.briletia.gumpert.main.widget.TokenDialog;

import user.account.AccountRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class TokenDialogLoginCallback implements TokenDialog.TokenDialogCallBack {

    /**
     * The activity serves both as the routing context and as the starter of the login screen.
     */
    public final MainActivity activity;
    public final TokenDialog dialog;

    public TokenDialogLoginCallback(MainActivity activity, TokenDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onJump(@NotNull String target) {
        // Only a logged-in user is routed to the target, and the dialog is dismissed after the
        // router call.
        if (AccountRepository.INSTANCE.isLoggedIn()) {
            YuanBaoRouter.INSTANCE.openUrl(activity, target);
            dialog.dismiss();
        } else {
            // The login screen is opened without extras, so this list stays empty
            List<Pair<String, Object>> params = new ArrayList<>();
            // The intent names LoginActivity explicitly, and the target is not added to it.
            Intent intent = new Intent(activity, LoginActivity.class);
            for (Pair<String, Object> param : params) {
                // Null pairs are skipped.
                if (param != null) {
                    String name = param.getFirst();
                    Object value = param.getSecond();
                    // The checks run in order and the first match wins, so narrower types have to
                    // come before broader ones: a String is caught before the CharSequence check,
                    // and Object arrays and ArrayLists before the general Serializable check. A
                    // value that matches none of the types adds no extra.
                    if (value instanceof Integer) {
                        intent.putExtra(name, ((Number) value).intValue());
                    } else if (value instanceof Byte) {
                        intent.putExtra(name, ((Number) value).byteValue());
                    } else if (value instanceof Character) {
                        intent.putExtra(name, ((Character) value).charValue());
                    } else if (value instanceof Short) {
                        intent.putExtra(name, ((Number) value).shortValue());
                    } else if (value instanceof Boolean) {
                        intent.putExtra(name, ((Boolean) value).booleanValue());
                    } else if (value instanceof Long) {
                        intent.putExtra(name, ((Number) value).longValue());
                    } else if (value instanceof Float) {
                        intent.putExtra(name, ((Number) value).floatValue());
                    } else if (value instanceof Double) {
                        intent.putExtra(name, ((Number) value).doubleValue());
                    } else if (value instanceof String) {
                        intent.putExtra(name, (String) value);
                    } else if (value instanceof CharSequence) {
                        intent.putExtra(name, (CharSequence) value);
                    } else if (value instanceof Parcelable) {
                        intent.putExtra(name, (Parcelable) value);
                    } else if (value instanceof Object[]) {
                        // Object arrays and ArrayLists are stored through the Serializable
                        // overload.
                        intent.putExtra(name, (Serializable) value);
                    } else if (value instanceof ArrayList) {
                        intent.putExtra(name, (Serializable) value);
                    } else if (value instanceof Serializable) {
                        intent.putExtra(name, (Serializable) value);
                    } else if (value instanceof boolean[]) {
                        intent.putExtra(name, (boolean[]) value);
                    } else if (value instanceof byte[]) {
                        intent.putExtra(name, (byte[]) value);
                    } else if (value instanceof short[]) {
                        intent.putExtra(name, (short[]) value);
                    } else if (value instanceof char[]) {
                        intent.putExtra(name, (char[]) value);
                    } else if (value instanceof int[]) {
                        intent.putExtra(name, (int[]) value);
                    } else if (value instanceof long[]) {
                        intent.putExtra(name, (long[]) value);
                    } else if (value instanceof float[]) {
                        intent.putExtra(name, (float[]) value);
                    } else if (value instanceof double[]) {
                        intent.putExtra(name, (double[]) value);
                    } else if (value instanceof Bundle) {
                        intent.putExtra(name, (Bundle) value);
                    } else if (value instanceof Intent) {
                        // An Intent is stored through the Parcelable overload.
                        intent.putExtra(name, (Parcelable) value);
                    }
                }
            }
            // The login screen is started from the main activity, and the dialog is not dismissed
            // in this branch.
            activity.startActivity(intent);
        }
    }

    @Override
    public void onDismiss() {
        // Advancing the queue when this dialog closes lets the next main-page dialog appear.
        MainPageDialogQueue.INSTANCE.showNext();
    }
}
