/*
 * Drives the app in a Robolectric run. A StandInServer on port 18080 answers requests and the
 * splash activity is built. Then a loop of 120 steps advances the main looper and, on each step,
 * reports a newly shown dialog, grants any new permission request and builds the activity the app
 * started next. show() prints a view tree's visible texts and saves a PNG of it; texts() walks the
 * tree recursively to find them.
 */
package cn.briletia.gumpert.main

import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.gumpert.main.ui.guide.GuideActivity
import cn.briletia.gumpert.main.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * Not a test (surefire's default includes skip the name): the start command.
 *   mvn -q test -Dtest=AppLauncher            -> starts the app at its launcher, prints each screen's texts
 *   mvn -q test -Dtest=AppLauncher -Dagree=1  -> also taps agree, allows the permissions and enters from the guide
 * It plays the system's part (starting the activities the app asks for, answering the permission request)
 * and the user's taps named above; screenshots go to target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    /**
     * Read from a JVM system property; any value other than "1" leaves the run passive.
     */
    private val agree = System.getProperty("agree") == "1"
    /**
     * Counter that numbers the screenshot files in the order they are taken.
     */
    private var shot = 0

    @Test
    fun start() {
        // The port is fixed here, while the tests read theirs from the test_host resource.
        val server = StandInServer().apply { start(18080) }
        try {
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            var lastDialog: Dialog? = null
            var answered: Any? = null
            show(activity.window.decorView, activity.javaClass.simpleName)
            // 120 steps of 100 ms give at least 12 s of simulated time, plus 500 ms for each
            // activity started and 300 ms on the guide page.
            repeat(120) {
                run(Duration.ofMillis(100))
                // Only a showing dialog that differs from the last one handled is processed, so
                // each dialog is printed once.
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== lastDialog }?.let { dialog ->
                    lastDialog = dialog
                    show(dialog.window!!.decorView, "dialog on ${activity.javaClass.simpleName}")
                    // repeat is inline, so this return leaves start() itself at the first dialog;
                    // the finally block still stops the server.
                    if (!agree) return
                    // If the dialog has no btn_agree, the safe call skips the tap.
                    dialog.findViewById<View>(R.id.btn_agree)?.performClick()
                }
                // lastRequestedPermission stays set after it is answered, so the identity check
                // against answered keeps the same request from being granted twice.
                shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered }?.let { request ->
                    answered = request
                    // Granting on the shadow application makes later permission checks pass, and
                    // the callback then reports every requested permission as granted.
                    shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                }
                // Only intents with an explicit component can be built here; an intent without one
                // is taken off the queue and dropped.
                val next = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity?.takeIf { it.component != null }
                if (next != null) {
                    // The class is loaded by name and built with the started intent, so its extras
                    // reach the new activity. The previous activity is neither finished nor
                    // destroyed by this code.
                    activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                        .setup().get()
                    run(Duration.ofMillis(500))
                    show(activity.window.decorView, activity.javaClass.simpleName)
                    if (activity is GuideActivity && agree) {
                        // Index 2 is the third guide page; its button container is then tapped to
                        // enter the app.
                        activity.findViewById<ViewPager2>(R.id.view_pager).currentItem = 2
                        run(Duration.ofMillis(300))
                        show(activity.window.decorView, "GuideActivity, page 3")
                        activity.findViewById<View>(R.id.guide_button_container)?.performClick()
                    }
                } else if (it % 20 == 19) {
                    show(activity.window.decorView, activity.javaClass.simpleName)
                }
            }
        } finally {
            server.shutdown()
        }
    }

    /** Simulated time passes, and real time too, so the server's answers arrive. */
    private fun run(time: Duration) {
        // Sleeping for half the step in real time gives the server's threads time to answer before
        // the looper's clock moves by the full step.
        Thread.sleep(time.toMillis() / 2)
        shadowOf(Looper.getMainLooper()).idleFor(time)
    }

    private fun show(view: View, name: String) {
        println("=== $name ===")
        texts(view).forEach { println("  $it") }
        // A view that is not laid out yet has zero size and can't back a bitmap, so only its texts
        // are printed.
        if (view.width > 0 && view.height > 0) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The file name keeps the text before the first space or comma. For example,
            // "GuideActivity, page 3" as the fifth shot gives 5-GuideActivity.png, and "dialog on
            // SplashActivity" as the second gives 2-dialog.png.
            val out = File("target/screenshots/${++shot}-${name.substringBefore(' ').substringBefore(',')}.png")
            out.parentFile!!.mkdirs()
            // PNG is lossless, so the quality value 100 has no effect.
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (screenshot ${out.path})")
        }
    }

    private fun texts(view: View): List<String> = when {
        // isShown also checks ancestors, so a view inside a hidden parent is skipped together with
        // its subtree.
        !view.isShown -> emptyList()
        // Buttons and EditTexts extend TextView, so their labels and typed input are listed too;
        // blank texts are dropped.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        // Children are visited in index order, so texts come out in child order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
