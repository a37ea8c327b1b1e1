/*
 * Shows a view, or hides it with GONE, which also frees its layout space.
 */
package app.core.lib.ui.ext.view

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}
