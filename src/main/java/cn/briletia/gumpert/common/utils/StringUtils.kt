package cn.briletia.gumpert.common.utils

import android.text.Html

object StringUtils {

    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** Mainland mobile number: 11 digits starting with 1. */
    fun isPhoneNumber(text: String): Boolean = text.matches(Regex("1\\d{10}"))

    fun isValidVerificationCode(text: String): Boolean = text.matches(Regex("\\d{4,6}"))

    /** Server texts may carry simple HTML markup (colours, bold). */
    fun formatText(text: String): CharSequence = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}
