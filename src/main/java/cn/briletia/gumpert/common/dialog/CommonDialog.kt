/*
 * Builds a themed dialog from dialog_common; only the confirm button is wired here.
 */
package cn.briletia.gumpert.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import cn.briletia.gumpert.main.R

/**
 * Takes a URL; confirming closes the dialog and hands the trimmed text to onConfirm.
 */
class CommonDialog(
    context: Context,
    themeResId: Int,
    private val onConfirm: (DialogInterface, String) -> Unit
) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // The dialog closes first, then onConfirm gets it and the text. An empty field, or one
            // holding only spaces, gives an empty string.
            dismiss()
            onConfirm(this, findViewById<EditText>(R.id.et_url).text.toString().trim())
        }
    }
}
