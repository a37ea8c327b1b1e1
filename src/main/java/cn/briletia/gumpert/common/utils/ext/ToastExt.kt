/*
 * Lets any Context show a toast through ToastHelper with showToast(text).
 */
package cn.briletia.gumpert.common.utils.ext

import android.content.Context
import app.common.utils.ktx.ToastHelper

fun Context.showToast(text: String) = ToastHelper.show(this, text)
