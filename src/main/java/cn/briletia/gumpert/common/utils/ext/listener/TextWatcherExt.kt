/*
 * Lets a TextView take a text listener as a builder block. Only afterTextChanged is handled; the
 * other two callbacks are empty.
 */
package cn.briletia.gumpert.common.utils.ext.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class KtxTextWatcher : TextWatcher {

    private var afterTextChanged: ((Editable?) -> Unit)? = null

    fun afterTextChanged(block: (Editable?) -> Unit) {
        // A second call replaces the earlier block. With no call, text changes do nothing.
        afterTextChanged = block
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        afterTextChanged?.invoke(s)
    }
}

fun TextView.addKtxTextWatcher(init: KtxTextWatcher.() -> Unit) {
    addTextChangedListener(KtxTextWatcher().apply(init))
}
