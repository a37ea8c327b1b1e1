/*
 * Shows toasts, short by default. The JVM annotations let Java call show statically, with or
 * without a duration.
 */
package app.common.utils.ktx

import android.content.Context
import android.widget.Toast

object ToastHelper {

    @JvmStatic
    @JvmOverloads
    fun show(context: Context, text: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, text, duration).show()
    }

    fun showToast(context: Context, text: String) = show(context, text)
}
