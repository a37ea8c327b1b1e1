package app.common.utils.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import cn.briletia.gumpert.main.R

object PermissionDialog {

    /**
     * Names the permissions and asks the user to grant them; the confirm button runs onConfirm,
     * the cancel button onCancel.
     */
    fun showPermissionDialog(
        activity: Activity,
        onConfirm: (DialogInterface, Int) -> Unit,
        onCancel: () -> Unit,
        vararg permissions: String
    ) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_dialog_title)
            .setMessage(activity.getString(R.string.permission_dialog_message,
                permissions.joinToString("\n") { it.substringAfterLast('.') }))
            .setCancelable(false)
            .setPositiveButton(R.string.permission_dialog_confirm, onConfirm)
            .setNegativeButton(R.string.permission_dialog_cancel) { _, _ -> onCancel() }
            .show()
    }
}
