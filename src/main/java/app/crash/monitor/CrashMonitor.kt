package app.crash.monitor

import android.content.Context
import com.wanjian.cockroach.Cockroach
import com.wanjian.cockroach.ExceptionHandler

/**
 * Installs the crash guard: exceptions of any thread go to [ExceptionHandler] and the main loop
 * keeps running.
 */
object CrashMonitor {
    fun install(context: Context?, handler: ExceptionHandler) {
        Cockroach.install(handler)
    }
}
