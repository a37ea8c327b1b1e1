package app.core.module.common.util.ext.text

import android.view.View
import android.widget.TextView

/** Shows [text], or hides the view when there is none. */
fun TextView.bindText(text: String?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}
