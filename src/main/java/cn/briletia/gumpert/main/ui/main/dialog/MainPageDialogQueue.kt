package cn.briletia.gumpert.main.ui.main.dialog

import android.os.Handler
import android.os.Looper

/**
 * The main page's dialogs, one at a time: a queued dialog shows once the one before it is
 * dismissed and no request that may bring a dialog is running; search dialogs go first. A show
 * returning false (its page is not resumed) keeps that dialog queued.
 */
object MainPageDialogQueue {

    enum class DialogType { SEARCH, EVENT }

    private val pending = mutableListOf<Pair<DialogType, () -> Boolean>>()
    private var showing = false
    private var locked = false

    fun enqueue(type: DialogType, show: () -> Boolean) {
        pending.add(type to show)
        tryShow()
    }

    fun lock() {
        locked = true
    }

    /** Runs after the values the request posted have reached their observers. */
    fun unlock() {
        Handler(Looper.getMainLooper()).post {
            locked = false
            tryShow()
        }
    }

    /** The shown dialog was dismissed: the next one may show. */
    fun showNext() {
        showing = false
        tryShow()
    }

    fun onDialogDismissed() = showNext()

    private fun tryShow() {
        if (showing || locked) return
        val next = pending.sortedBy { it.first }.firstOrNull { it.second() } ?: return
        pending.remove(next)
        showing = true
    }
}
