/*
 * Closes out the circle-sharing request started from the permission dialog: when the account call
 * reports back, it hides the fragment's loading indicator and dismisses the dialog.
 */
package app.circle.action;

import cn.briletia.gumpert.common.base.BaseResultCallback;
import cn.briletia.gumpert.main.ui.circle.action.ActionsFragment;
import cn.briletia.gumpert.main.ui.circle.action.dialog.ActionPermissionDialog;

/**
 * @Description 活动权限授权回调
 */
public final class PermissionGrantCallback implements BaseResultCallback {

    public final ActionsFragment fragment;
    public final ActionPermissionDialog dialog;

    public PermissionGrantCallback(ActionsFragment fragment, ActionPermissionDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean success) {
        fragment.hideLoadingDialog();
        dialog.dismiss();
    }
}
