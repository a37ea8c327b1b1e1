/*
 * Shows a small reminder dialog with two buttons: one opens the card purchase address from Urls
 * through YuanBaoRouter and then closes the dialog, and the other only closes it.
 */
package cn.briletia.gumpert.main.ui.privilege.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.config.url.Urls
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.utils.YuanBaoRouter

class PrivilegeCardRemindDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_privilege_card_remind, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_buy).setOnClickListener {
            // If the fragment is no longer attached, activity is null and no address is opened,
            // but the dialog is still dismissed.
            activity?.run {
                YuanBaoRouter.openUrl(this, Urls.getBuyCardUrl())
            }
            dismiss()
        }
        view.findViewById<TextView>(R.id.btn_dismiss).setOnClickListener {
            dismiss()
        }
    }
}
