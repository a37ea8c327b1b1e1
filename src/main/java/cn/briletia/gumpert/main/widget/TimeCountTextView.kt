/*
 * Runs a 60 second countdown on the text, ticking once a second, with the view disabled while it
 * runs. When the count ends or reset is called, the view is enabled again and shows the text it
 * had when built.
 */
package cn.briletia.gumpert.main.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The resend button: [startCount] disables it and counts 60 s down on it, [reset] gives back its
 * first text at once.
 */
class TimeCountTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val idleText: CharSequence = text
    private var timer: CountDownTimer? = null

    fun startCount() {
        // Cancelling first means a second start begins again at 60 s instead of running two
        // timers.
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(60_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Seconds round up: 59987 ms left shows 60s, and 500 ms shows 1s.
                text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
            }

            override fun onFinish() = reset()
        }.start()
    }

    fun reset() {
        timer?.cancel()
        timer = null
        text = idleText
        isEnabled = true
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
