/*
 * Robolectric tests of the network layer against a local StandInServer that records each request.
 * They check three things. A signed-in session's token, the OS type and the package name arrive as
 * request headers. Fetching user info with the token "expired" fails with status 1004, ends the
 * session and starts LoginActivity. An ad request repeated while offline returns the same data as
 * the earlier online answer.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import app.common.core.main.model.repository.MainPageRepository
import app.shared.core.ad.data.repository.ObviTroAdRepository
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import core.app.modules.main.data.remote.UserRemoteDataSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import user.account.AccountRepository
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val app: BaseApplication = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()

    @Before
    fun setUp() {
        // The port comes from the test_host URL resource; URI.port gives -1 if that URL names no
        // port.
        server.start(URI(app.getString(R.string.test_host)).port)
    }

    @After
    fun tearDown() {
        server.shutdown()
        // Clearing the login data keeps a session saved by signIn from carrying into the next
        // test.
        AccountRepository.clearLoginData()
    }

    /**
     * Saves a login response directly, with no login request, so the token is in place before the
     * call under test.
     */
    private fun signIn(token: String) =
        AccountRepository.saveLoginResponse(LoginResponse(token = token, user_info = UserInfo(id = 1)))

    @Test
    fun headersReachTheServer() {
        signIn("tok-1")
        runBlocking { MainPageRepository.getAppConfig() }
        val request = server.requests.last()
        assertEquals("tok-1", request.getHeader(HttpHeaders.ACCESS_TOKEN_HEADER))
        assertEquals("android", request.getHeader(HttpHeaders.OS_TYPE_HEADER))
        assertEquals(app.packageName, request.getHeader(HttpHeaders.APP_PACKAGE_HEADER))
    }

    @Test
    fun expiredTokenClearsSessionAndOpensLogin() {
        signIn("expired")
        val result = runBlocking { UserRemoteDataSource.fetchUserInfo() }
        // The cast fails the test if the call returned a success instead of an error.
        assertEquals(1004, (result as APIResult.Error).exception.status)
        assertFalse(AccountRepository.isLoggedIn())
        // nextStartedActivity takes the next intent the app started off Robolectric's queue.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun offlineCallGetsTheCachedAnswer() {
        val online = runBlocking { ObviTroAdRepository.fetchAd("splash") } as APIResult.Success
        // Stopping the server and then reporting no active network make the second call run
        // offline. Equal data then shows that the answer came from a cache filled by the first
        // call.
        server.shutdown()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = runBlocking { ObviTroAdRepository.fetchAd("splash") }
        assertEquals(online.data, (offline as APIResult.Success).data)
    }
}
