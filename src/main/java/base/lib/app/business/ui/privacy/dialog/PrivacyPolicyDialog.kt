package base.lib.app.business.ui.privacy.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import cn.briletia.gumpert.main.R

/**
 * Agreeing dismisses the dialog, which the caller takes as consent. Declining leaves the app
 * without dismissing, so no consent is recorded.
 */
class PrivacyPolicyDialog(private val activity: Activity) : Dialog(activity) {

    init {
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_policy)
        window?.setLayout(
            (activity.resources.displayMetrics.widthPixels * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        findViewById<View>(R.id.btn_agree).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_disagree).setOnClickListener {
            setOnDismissListener(null)
            dismiss()
            activity.finish()
        }
    }
}
