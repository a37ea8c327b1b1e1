package app.circle.action;

import cn.briletia.gumpert.main.ui.circle.action.ActionsFragment;
import cn.briletia.gumpert.main.ui.circle.action.dialog.ActionPermissionDialog;

import user.account.AccountRepository;

/**
 * @Description 活动权限对话框回调
 */
public final class PermissionDialogCallback implements ActionPermissionDialog.ActionPermissionDialogCallBack {

    public final ActionsFragment fragment;
    public final ActionPermissionDialog dialog;

    public PermissionDialogCallback(ActionsFragment fragment, ActionPermissionDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Loading is shown before the circle-sharing switch is sent, because PermissionGrantCallback
     * hides it when the result arrives.
     */
    @Override
    public void onAgreed() {
        fragment.showLoadingDialog();
        AccountRepository.INSTANCE.setCircleOpen(true, new PermissionGrantCallback(fragment, dialog));
    }
}
