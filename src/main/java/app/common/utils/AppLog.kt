/*
 * Sends logcat output through one switch. Several names lead to the same three Android log levels,
 * so callers of any of them are silenced together.
 */
package app.common.utils

import android.util.Log

/**
 * The app's logger. Nothing is written unless [isEnabled] is set.
 */
object AppLog {

    /**
     * Starts false, so every call writes nothing until something sets it true.
     */
    var isEnabled = false

    fun log(tag: String, msg: String) = d(tag, msg)

    fun d(tag: String, msg: String) {
        if (isEnabled) Log.d(tag, msg)
    }

    fun debug(tag: String, msg: String) = d(tag, msg)

    fun info(tag: String, msg: String) {
        if (isEnabled) Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (isEnabled) Log.e(tag, msg)
    }

    fun error(tag: String, msg: String) = e(tag, msg)
}
