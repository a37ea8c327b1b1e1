package app.crash.monitor

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.base.CrashHandler
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Robolectric's Looper.loop() keeps an escaping exception to itself (it marks the looper crashed), so
 * the test hands the main thread's end to the default handler, as the runtime does on a device.
 * The main looper runs on its own thread here, so the guard's loop can run while the test waits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class CrashMonitorTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val previousErr = System.err
    private val err = ByteArrayOutputStream()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        System.setErr(previousErr)
    }

    private fun runOnMain(action: () -> Unit) {
        val done = CountDownLatch(1)
        Handler(Looper.getMainLooper()).post { action(); done.countDown() }
        assertTrue("main loop stopped", done.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun mainThreadCrashIsReportedAndTheMainLoopGoesOn() {
        CrashMonitor.install(RuntimeEnvironment.getApplication(), CrashHandler())
        System.setErr(PrintStream(err, true))
        val crash = IllegalStateException("main thread crash")

        Handler(Looper.getMainLooper()).post {
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        }
        var ranLater = false
        runOnMain { ranLater = true }
        runOnMain { }  // after CrashHandler's posted report

        assertTrue(ranLater)
        assertTrue(err.toString().contains("IllegalStateException: main thread crash"))
    }
}
