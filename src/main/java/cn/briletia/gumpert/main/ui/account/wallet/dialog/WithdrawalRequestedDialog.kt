/*
 * Shows the dialog_withdrawal_requested layout with a confirm button that dismisses it. Every
 * dismissal, whether by that button or otherwise, is passed on to the listener given at
 * construction.
 */
package cn.briletia.gumpert.main.ui.account.wallet.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cn.briletia.gumpert.main.R

class WithdrawalRequestedDialog(private val onDismissListener: DialogInterface.OnDismissListener) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_withdrawal_requested, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, so the fragment's own dismissal is complete before the listener hears
        // of it.
        super.onDismiss(dialog)
        onDismissListener.onDismiss(dialog)
    }
}
