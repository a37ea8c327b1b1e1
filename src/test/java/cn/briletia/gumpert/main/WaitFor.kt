package cn.briletia.gumpert.main

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper 100 ms of its clock a step, while the server stand-in answers on its own threads, until [condition] holds. */
fun waitFor(condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
