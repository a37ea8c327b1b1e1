/*
 * Shows a confirm dialog whose positive button runs the ShareAction given to the constructor. The
 * companion show() builds the dialog and displays it under a fixed fragment tag.
 */
package cn.briletia.gumpert.umeng.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.umeng.socialize.ShareAction

/**
 * The share panel: its button hands the prepared [ShareAction] to the share service.
 */
class ShareDialog(private val shareAction: ShareAction) : DialogFragment() {

    /**
     * The negative button has no listener, so tapping it only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("分享到")
            .setPositiveButton("分享") { _, _ -> shareAction.share() }
            .setNegativeButton("取消", null)
            .create()

    companion object {
        fun show(shareAction: ShareAction, fragmentManager: FragmentManager) {
            ShareDialog(shareAction).show(fragmentManager, "SHARE_DIALOG")
        }
    }
}
