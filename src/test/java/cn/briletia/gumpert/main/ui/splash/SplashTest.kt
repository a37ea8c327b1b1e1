/*
 * Robolectric tests of the app's start flow: SplashActivity's privacy-consent dialog and its
 * phone-state permission request, the timed route to GuideActivity or MainActivity, the splash
 * ad's countdown and skip button, and GuideActivity storing the guide version. The helpers work
 * together like this: launch creates and resumes a SplashActivity; answer replies to its last
 * permission request; pass moves the main-looper clock; next pops the next activity started
 * through the application. The branch each test takes depends on stored state, mainly whether
 * privacy consent is saved and which guide version PreferenceStore holds, so each test sets that
 * state before launching.
 */
package cn.briletia.gumpert.main.ui.splash

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.base.AppInitializer
import app.core.client.common.util.storage.preference.PreferenceStore
import base.lib.app.business.ui.privacy.dialog.PrivacyPolicyDialog
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.guide.GuideActivity
import cn.briletia.gumpert.main.ui.main.MainActivity
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()

    /**
     * The server is started on fixed port 18080 for every test and shut down after each one.
     */
    @Before fun start() = server.start(18080)
    @After fun stop() = server.shutdown()

    private fun launch(): Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    /**
     * Runs ms/100 steps. Each step sleeps 20 ms of real time, letting other threads run, and then
     * advances the main looper by 100 ms. A remainder under 100 is dropped: pass(2900) gives 29
     * steps, or 2.9 s, and pass(250) would give only 200 ms.
     */
    private fun pass(ms: Long) {
        repeat((ms / 100).toInt()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }
    /**
     * Reads the application's queue of started activities and removes the entry it returns. Each
     * call therefore sees a later start, and it returns null when nothing new has started.
     */
    private fun next() = shadowOf(app).nextStartedActivity?.component?.className
    /**
     * Sends back one result per requested permission, all the same value. The array length follows
     * the requested list, so a request for any number of permissions gets a full reply.
     */
    private fun answer(a: Activity, result: Int) = shadowOf(a).lastRequestedPermission.let {
        a.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { result })
    }
    /**
     * Empties the server's splash-ad list so the route waits out the plain timer and shows no ad.
     */
    private fun noSplashAd() = server.state.data.getAsJsonObject("ads").add("splash", JsonArray())

    @Test
    fun firstStartShowsPrivacyDialogAndConsentIsStoredOnce() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PrivacyPolicyDialog && dialog.isShowing)
        // Agreeing must both save the consent and go on to request READ_PHONE_STATE from the
        // splash.
        dialog.findViewById<View>(R.id.btn_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppInitializer.hasAgreedPrivacy(splash))
        assertTrue(shadowOf(splash).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_PHONE_STATE))
        // Resets the dialog record so that getLatestDialog reflects only the second launch. That
        // launch shows no dialog because consent is now saved.
        ShadowDialog.reset()
        launch()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun everyPermissionOutcomeGoesOnToTheGuideAfterThreeSeconds() {
        // Consent is saved directly so that no privacy dialog appears. No guide version is stored
        // in this test, so the route leads to GuideActivity.
        AppInitializer.agreePrivacy(app)
        noSplashAd()
        for (result in listOf(PERMISSION_GRANTED, PERMISSION_DENIED)) {
            answer(launch(), result)
            // Both outcomes follow the same timing: nothing has started at 2.9 s, and the guide
            // has started after 200 ms more, at 3.1 s.
            pass(2900)
            assertNull(next())
            pass(200)
            assertEquals(GuideActivity::class.java.name, next())
        }
        // left by back during the wait: nothing opens
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        answer(left.get(), PERMISSION_GRANTED)
        pass(1000)
        // Back is pressed 1 s into the wait and the activity is destroyed. Even 2.5 s later, past
        // the 3 s mark, nothing is started.
        left.get().onBackPressed()
        left.pause().stop().destroy()
        pass(2500)
        assertNull(next())
        // denied before: the rationale dialog asks again
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true)
        val splash = launch()
        val first = shadowOf(splash).lastRequestedPermission
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(splash).lastRequestedPermission !== first)
    }

    @Test
    fun splashAdCountsDownAndRoutes_skipRoutesAtOnce() {
        AppInitializer.agreePrivacy(app)
        // With this guide version stored, the route after the ad leads to MainActivity rather than
        // GuideActivity.
        PreferenceStore.put(app, GuideActivity.LAST_SHOW_GUIDE_VERSION_KEY, 213)
        val splash = launch()
        answer(splash, PERMISSION_GRANTED)
        // At 2.1 s the ad is shown with its countdown at "4 跳过". After 4 s more the label reads
        // plain "跳过" and MainActivity has started.
        pass(2100)
        val jump = splash.findViewById<TextView>(R.id.jump_out)
        assertTrue(splash.findViewById<View>(R.id.advert).isShown)
        assertEquals("4 跳过", jump.text.toString())
        pass(4000)
        assertEquals("跳过", jump.text.toString())
        assertEquals(MainActivity::class.java.name, next())
        val again = launch()
        answer(again, PERMISSION_GRANTED)
        pass(2100)
        // Tapping skip routes to MainActivity at once, with no more clock time passed.
        again.findViewById<View>(R.id.jump_out).performClick()
        assertEquals(MainActivity::class.java.name, next())
    }

    @Test
    fun guideEnterStoresTheVersionAndOpensMain() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Moves to the third page, then passes 300 ms so the page change settles before the enter
        // button is tapped.
        guide.findViewById<ViewPager2>(R.id.view_pager).currentItem = 2
        pass(300)
        guide.findViewById<View>(R.id.guide_button_container).performClick()
        assertEquals(MainActivity::class.java.name, next())
        // Entering stores 213, the same value splashAdCountsDownAndRoutes_skipRoutesAtOnce stores
        // to skip the guide.
        assertEquals(213, PreferenceStore.get<Int>(app, GuideActivity.LAST_SHOW_GUIDE_VERSION_KEY, 0))
    }
}
