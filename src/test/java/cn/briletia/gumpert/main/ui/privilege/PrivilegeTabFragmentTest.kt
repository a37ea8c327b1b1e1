/*
 * Robolectric tests that host PrivilegeTabFragment in a bare FragmentActivity, with a local HTTP
 * server behind it, and check what the fragment shows and where taps lead. Before each test the
 * server starts on the port written in the test_host string and the saved login is cleared. open()
 * then adds the fragment, and signIn switches the saved account between user types 1 and 2. The
 * server's JSON state is both fixture and expected value: clickPrivilege reads the tapped
 * privilege's target back from it, and one test edits it before an account change so the reload
 * sees the new data.
 */
package cn.briletia.gumpert.main.ui.privilege

import cn.briletia.gumpert.main.waitFor
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.config.url.Urls
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.web.WebViewActivity
import cn.briletia.gumpert.main.widget.PrivilegeNavTextView
import com.google.gson.JsonArray
import com.zhpan.bannerview.BannerViewPager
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
import standin.StandInServer
import user.account.AccountRepository
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PrivilegeTabFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * One server per test instance; setUp starts it and tearDown shuts it down.
     */
    private val server = StandInServer()
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: PrivilegeTabFragment

    @Before
    fun setUp() {
        // URI.port is -1 when the string has no explicit port. Clearing the login matters because
        // privilegeTapIsGatedByLoginAndCard expects its first tap, made while signed out, to open
        // LoginActivity.
        server.start(URI(app.getString(R.string.test_host)).port)
        AccountRepository.clearLoginData()
    }

    @After
    fun tearDown() = server.shutdown()


    /**
     * requireView throws until the fragment's view exists, so call this only after open() has
     * committed the fragment.
     */
    private fun list(id: Int) = fragment.requireView().findViewById<RecyclerView>(id)

    private fun open() {
        // setup() drives the activity through create, start and resume, so the fragment added next
        // reaches a resumed state.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = PrivilegeTabFragment()
        // commitNow rather than commit, so the fragment's view exists before the next line looks
        // up a list in it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The "?: 0" covers the window before the adapter is set, so the condition is false until
        // the group list holds at least one item.
        waitFor { (list(R.id.group_recycler_view).adapter?.itemCount ?: 0) > 0 }
    }

    /**
     * Saves a login with token "t", user id 1 and the given user_type. The tests expect type 1 to
     * get the reminder dialog and type 2 to open the privilege's page.
     */
    private fun signIn(userType: Int) = AccountRepository.saveLoginResponse(
        LoginResponse(token = "t", user_info = UserInfo(id = 1, user_type = userType))
    )

    /**
     * Each row of the group list is itself a RecyclerView. The method taps the first privilege of
     * the first group, runs the posted work, and returns the target the server holds at
     * privilege.categories[0].privileges[0]. This assumes the adapters keep the server's order.
     */
    private fun clickPrivilege(): String {
        waitFor { list(R.id.group_recycler_view).findViewHolderForAdapterPosition(0) != null }
        val inner = list(R.id.group_recycler_view).findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
        inner.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Runs the main-looper tasks the click posted, so the dialog is added or the activity is
        // started before the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
        return server.state.data.getAsJsonObject("privilege").getAsJsonArray("categories")[0].asJsonObject
            .getAsJsonArray("privileges")[0].asJsonObject.get("target").asString
    }

    /**
     * The fragment shows the dialog in its child manager under this tag. The lookup returns null
     * once the dialog is dismissed, which reminderBuysOrCloses checks.
     */
    private fun dialog() = fragment.childFragmentManager.findFragmentByTag("privilege_dialog") as DialogFragment?

    @Test
    fun refreshLoadsServicesCategoriesAndBanner() {
        open()
        val banner = fragment.requireView().findViewById<BannerViewPager<*>>(R.id.bvp_privilege_tab_banner)
        // The counts match the server's data: 4 services, 5 groups with one nav entry each, and 2
        // banners.
        assertEquals(4, list(R.id.rv_privilege_tab_services).adapter!!.itemCount)
        assertEquals(5, list(R.id.nav_recycler_view).adapter!!.itemCount)
        assertEquals(5, list(R.id.group_recycler_view).adapter!!.itemCount)
        assertEquals(2, banner.data.size)
        assertEquals(View.VISIBLE, banner.visibility)

        // Empties the banner list before the account change. Signing in makes the fragment load
        // again, and with zero banners the banner is set to GONE.
        server.state.data.getAsJsonObject("privilege").add("banners", JsonArray())
        signIn(1)
        waitFor { banner.visibility == View.GONE }
    }

    @Test
    fun navAndContentMoveTogether() {
        open()
        val nav = list(R.id.nav_recycler_view)
        val content = list(R.id.group_recycler_view).layoutManager as LinearLayoutManager
        waitFor { nav.findViewHolderForAdapterPosition(2) != null }
        // Nav to content: tapping nav row 2 scrolls the group list until group 2 is the first
        // visible item.
        nav.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { content.findFirstVisibleItemPosition() == 2 }

        // Content to nav: scrolling the groups to position 1 must make nav row 1 bold and leave
        // the other rows plain.
        list(R.id.group_recycler_view).scrollToPosition(1)
        waitFor { content.findFirstVisibleItemPosition() == 1 }
        fun row(p: Int) = nav.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<PrivilegeNavTextView>(R.id.tv_group_name)
        // Each row's background is a LayerDrawable whose layer 1 is a GradientDrawable.
        // cornerRadii holds 8 floats, an x,y pair per corner in the order top-left, top-right,
        // bottom-right, bottom-left. So index 2 is the top-right x and index 4 is the bottom-right
        // x.
        fun radii(p: Int) = ((row(p).background as LayerDrawable).getDrawable(1) as GradientDrawable).cornerRadii!!
        waitFor { row(1).typeface == Typeface.DEFAULT_BOLD }
        assertEquals(Typeface.DEFAULT, row(2).typeface)
        // With row 1 selected, row 0 just above it rounds only its bottom-right corner and row 2
        // just below rounds only its top-right corner. Row 3 is not next to the selection, so all
        // its radii are 0.
        assertTrue(radii(0)[4] > 0 && radii(0)[2] == 0f)
        assertTrue(radii(2)[2] > 0 && radii(2)[4] == 0f)
        assertTrue(radii(3).all { it == 0f })
    }

    @Test
    fun privilegeTapIsGatedByLoginAndCard() {
        open()
        // Signed out, the first service tap goes to LoginActivity. nextStartedActivity also
        // removes that intent from the queue, so the null check below sees only later starts.
        list(R.id.rv_privilege_tab_services).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // A type 1 account gets the reminder dialog and no activity start.
        signIn(1)
        clickPrivilege()
        assertTrue(dialog()!!.isAdded)
        assertNull(shadowOf(activity).nextStartedActivity)

        dialog()!!.dismiss()
        // After the dialog is gone, a type 2 account opens WebViewActivity with EXTRA_URL set to
        // the target the server returned for that privilege.
        signIn(2)
        val target = clickPrivilege()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertEquals(target, started.getStringExtra("EXTRA_URL"))

        val banner = fragment.requireView().findViewById<BannerViewPager<*>>(R.id.bvp_privilege_tab_banner)
        // The banner page views may not be inflated yet, so this waits for the image before
        // tapping it.
        waitFor { banner.findViewById<View>(R.id.banner_image) != null }
        (banner.findViewById<View>(R.id.banner_image)).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("EXTRA_URL")!!.contains("/h5/privilege/banner/"))
    }

    @Test
    fun reminderBuysOrCloses() {
        open()
        signIn(1)
        clickPrivilege()
        // Tapping the dismiss button removes the dialog, so the tag lookup returns null after
        // idling.
        dialog()!!.requireView().findViewById<View>(R.id.btn_dismiss).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog())

        clickPrivilege()
        // Buy opens the buy-card URL in the web page and also closes the dialog.
        dialog()!!.requireView().findViewById<View>(R.id.btn_buy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Urls.getBuyCardUrl(), shadowOf(activity).nextStartedActivity.getStringExtra("EXTRA_URL"))
        assertNull(dialog())
    }
}
