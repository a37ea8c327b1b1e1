/*
 * Chains two dialogs for runtime permissions. PermissionDialog explains the permissions, and
 * cancelling it opens a second dialog that offers the app's settings screen. Choosing settings
 * starts it for a result with request code 2, so the calling activity has to handle that code in
 * onActivityResult. Cancelling the second dialog hands control back through
 * onSettingsDialogDismiss.
 */
package base.lib.app.core.util.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.common.utils.dialog.PermissionDialog
import app.common.utils.ktx.PermissionSettings
import cn.briletia.gumpert.main.R

object PermissionDialogHelper {

    // SplashActivity.REQUEST_CODE_SETTINGS: the result asks for the permissions again
    private const val REQUEST_CODE_SETTINGS = 2

    /**
     * Explains the permissions; confirming runs onConfirm. Cancelling offers the app's settings
     * screen, and cancelling that runs onSettingsDialogDismiss.
     */
    fun showPermissionDialog(
        activity: Activity,
        onConfirm: (DialogInterface, Int) -> Unit,
        onSettingsDialogDismiss: () -> Unit,
        vararg permissions: String
    ) {
        PermissionDialog.showPermissionDialog(activity, onConfirm, {
            showSettingsDialog(activity, onSettingsDialogDismiss)
        }, *permissions)
    }

    /**
     * setCancelable(false) means back and outside taps cannot close this dialog, so the user has
     * to pick settings or cancel. Picking settings never calls onDismiss.
     */
    private fun showSettingsDialog(activity: Activity, onDismiss: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.permission_settings_message)
            .setCancelable(false)
            .setPositiveButton(R.string.permission_settings_go) { _, _ ->
                activity.startActivityForResult(PermissionSettings.settingsIntent(activity), REQUEST_CODE_SETTINGS)
            }
            .setNegativeButton(R.string.permission_dialog_cancel) { _, _ -> onDismiss() }
            .show()
    }
}
