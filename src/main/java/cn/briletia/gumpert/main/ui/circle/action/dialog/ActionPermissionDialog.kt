/*
 * Shows a full-window, dimmed consent dialog whose checkbox label carries a coloured link, and
 * calls back to its host only when the box is ticked. onCreate sets the style before the framework
 * builds the dialog in onCreateDialog, which tunes the window; onCreateView inflates the layout
 * and onViewCreated wires the label and buttons. The host assigns mCallBack; while it is null,
 * agreeing does nothing.
 */
package cn.briletia.gumpert.main.ui.circle.action.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.briletia.gumpert.common.utils.ext.showToast
import app.circle.action.span.PermissionLinkSpan
import cn.briletia.gumpert.main.R

class ActionPermissionDialog : DialogFragment() {

    interface ActionPermissionDialogCallBack{
        fun onAgreed()
    }

    /**
     * Agreeing calls onAgreed but leaves the dialog open; in this class only the close button
     * dismisses it.
     */
    var mCallBack: ActionPermissionDialogCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val layoutParams = window?.attributes
        layoutParams?.dimAmount = 0.8f
        window?.attributes = layoutParams
        // Only outside touches are blocked; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_action_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textContent = "我已阅读并同意社交圈隐私保护详情"
        val builder = SpannableStringBuilder(textContent)
        val textLinkSpan = PermissionLinkSpan(this)
        val colorSpan = ForegroundColorSpan(Color.parseColor("#3174f6"))
        // Link and colour cover the same range, from the first character of 社交圈 to the end of 详情:
        // indexOf gives 7, lastIndexOf gives 14, plus 2 is 16, the full length, so the last nine
        // characters are styled.
        builder.setSpan(
            textLinkSpan,
            textContent.indexOf("社交圈"),
            textContent.lastIndexOf("详情") + "详情".length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            colorSpan,
            textContent.indexOf("社交圈"),
            textContent.lastIndexOf("详情") + "详情".length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod routes taps on clickable spans in the label to those spans; without
        // it a link span in the text would not react.
        requireView().findViewById<CheckBox>(R.id.cb_aggrement).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<CheckBox>(R.id.cb_aggrement).text = builder

        requireView().findViewById<TextView>(R.id.tv_button).setOnClickListener {
            if (requireView().findViewById<CheckBox>(R.id.cb_aggrement).isChecked) {
                mCallBack?.onAgreed()
            } else {
                view.context.showToast("请阅读并同意《社交圈隐私保护详情》")
            }
        }

        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }
}
