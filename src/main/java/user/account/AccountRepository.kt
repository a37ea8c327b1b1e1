/*
 * Keeps the signed-in user's profile and token both in memory and in preference storage, and
 * restores them when the object is first used. Login responses, profile updates and logout each
 * write the stored values and the in-memory fields together, then post an event on LiveEventBus so
 * listeners learn of the change. Network calls run on the IO dispatcher in AppScope and switch to
 * Main before they change state or invoke callbacks. Whether someone is logged in depends only on
 * the profile, not on the token.
 */
package user.account

import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseResultCallback
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.events.UserInfoChangedEvent
import cn.briletia.gumpert.main.events.UserLoginEvent
import cn.briletia.gumpert.main.events.UserLogoutEvent
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import cn.briletia.gumpert.common.coroutine.AppScope
import app.common.utils.AppLog
import app.common.utils.JsonUtils
import app.core.client.common.util.storage.preference.PreferenceStore
import core.app.modules.main.data.remote.UserRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable
import java.util.ArrayList

object AccountRepository {

    /**
     * Holds the profile as JSON text. It is set to an empty string when login data is cleared.
     */
    const val USER_PREF_KEY = "PREF_LOGGED_IN_USER"
    const val TOKEN_PREF_KEY = "PREF_LOGGED_IN_USER_TOKEN"
    const val TAG = "AccountRepository"

    /**
     * A null profile means logged out for isLoggedIn. It can be non-null while the token is empty,
     * because saveUserInfo never touches the token.
     */
    @JvmField
    var userInfo: UserInfo? = null
    @JvmField
    var userToken: String = ""

    /**
     * Runs on first access to the object, so BaseApplication.instance must already be set. If the
     * stored profile text raises JsonSyntaxException, both fields are reset in memory, but the bad
     * text stays in preferences.
     */
    init {
        userToken = ""
        val userInfoRaw = PreferenceStore[BaseApplication.instance, USER_PREF_KEY, "" ]

        userToken = PreferenceStore[BaseApplication.instance, TOKEN_PREF_KEY, "" ]
        try{
            userInfo = JsonUtils.fromJson(userInfoRaw, UserInfo::class.java)
        }catch (e : JsonSyntaxException){
            userInfo = null
            userToken=""
        }

    }

    /**
     * Preferences are written before the in-memory fields. If user_info is null, the token is
     * still saved, but no UserLoginEvent is posted and isLoggedIn returns false.
     */
    @Synchronized
     fun saveLoginResponse(loginResponse: LoginResponse) {
        PreferenceStore.put(
            BaseApplication.instance,
            USER_PREF_KEY, JsonUtils.toJson(loginResponse.user_info)
        )
        PreferenceStore.put(
            BaseApplication.instance,
            TOKEN_PREF_KEY, loginResponse.token
        )
        userInfo = loginResponse.user_info
        userToken = loginResponse.token

        loginResponse.user_info?.let {
            LiveEventBus.get(UserLoginEvent::class.java).post(UserLoginEvent(it))
        }
    }

    fun getUserToken(): String {
        AppLog.e(TAG,"getUserToken")
        return userToken
    }


    fun isLoggedIn(): Boolean {
        return userInfo != null
    }

    @Synchronized
    fun restartLogin() {
        // When no profile is held, nothing happens: the token is not cleared and no login screen
        // is opened.
        if (isLoggedIn()) {
            clearLoginData()
            val context: ContextWrapper = BaseApplication.instance
            // Extras passed to the login screen; none are set here.
            val params = ArrayList<Pair<String, Any?>?>()
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK is needed because the context is the application rather than an Activity.
            // SINGLE_TOP reuses a LoginActivity that is already on top of the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            for (pair in params) {
                if (pair != null) {
                    val name = pair.first
                    // The first matching branch wins, so a String goes to the String overload
                    // before the CharSequence check. Values that match no branch fall to Unit and
                    // are silently dropped.
                    when (val value = pair.second) {
                        is Int -> intent.putExtra(name, value)
                        is Byte -> intent.putExtra(name, value)
                        is Char -> intent.putExtra(name, value)
                        is Short -> intent.putExtra(name, value)
                        is Boolean -> intent.putExtra(name, value)
                        is Long -> intent.putExtra(name, value)
                        is Float -> intent.putExtra(name, value)
                        is Double -> intent.putExtra(name, value)
                        is String -> intent.putExtra(name, value)
                        is CharSequence -> intent.putExtra(name, value)
                        is Parcelable -> intent.putExtra(name, value)
                        is Array<*> -> intent.putExtra(name, value as Serializable)
                        is ArrayList<*> -> intent.putExtra(name, value as Serializable)
                        is Serializable -> intent.putExtra(name, value)
                        is BooleanArray -> intent.putExtra(name, value)
                        is ByteArray -> intent.putExtra(name, value)
                        is ShortArray -> intent.putExtra(name, value)
                        is CharArray -> intent.putExtra(name, value)
                        is IntArray -> intent.putExtra(name, value)
                        is LongArray -> intent.putExtra(name, value)
                        is FloatArray -> intent.putExtra(name, value)
                        is DoubleArray -> intent.putExtra(name, value)
                        is Bundle -> intent.putExtra(name, value)
                        is Intent -> intent.putExtra(name, value as Parcelable)
                        else -> Unit
                    }
                }
            }
            context.startActivity(intent)
        }
    }

    @Synchronized
    fun clearLoginData() {
        // Empty strings are stored instead of removing the keys, so the restore in init reads back
        // an empty token.
        PreferenceStore.put(BaseApplication.instance, USER_PREF_KEY, "")
        PreferenceStore.put(BaseApplication.instance, TOKEN_PREF_KEY, "")
        userInfo = null
        userToken = ""

        // This event is posted on every call, even when nobody was logged in.
        LiveEventBus.get(UserLogoutEvent::class.java).post(UserLogoutEvent())
    }


    @Synchronized
    fun logout() {
        // Local data is cleared only when the server reports success; on any other result the user
        // stays logged in. @Synchronized guards only the launch, not the network call or the
        // clearing.
        AppScope.launch(Dispatchers.IO) {
            val result = UserRemoteDataSource.logout()
            if (result is APIResult.Success) {
                withContext(Dispatchers.Main) {
                    clearLoginData()
                }
            }
        }
    }

    fun refreshUserInfo() {
        AppScope.launch(Dispatchers.IO) {
            val result = UserRemoteDataSource.fetchUserInfo()
            if (result is APIResult.Success) {
                // State is changed on Main so that the event posted by saveUserInfo is sent from
                // the main thread.
                withContext(Dispatchers.Main) {
                    saveUserInfo(result.data)
                }
            }
        }
    }

    @Synchronized
    fun saveUserInfo(userInfo: UserInfo) {
        PreferenceStore.put(
            BaseApplication.instance,
            USER_PREF_KEY, JsonUtils.toJson(userInfo)
        )
        this.userInfo = userInfo

        LiveEventBus.get(UserInfoChangedEvent::class.java).post(UserInfoChangedEvent(userInfo))
    }

    fun getUserInfo(): UserInfo? {
        AppLog.e(TAG,"getUserToken: ${userInfo}")
        return userInfo
    }

    fun setCircleOpen(isOpen:Boolean,callback: BaseResultCallback) {
        AppScope.launch(Dispatchers.IO) {
            val result = UserRemoteDataSource.setCircleOpen(isOpen)

            if (result is APIResult.Success) {
                // If a successful response carries no user_info, nothing is saved and the callback
                // is never invoked.
                result.data.user_info?.let {
                    withContext(Dispatchers.Main) {
                        saveUserInfo(it)
                        callback.onResult(true)
                    }
                }
            } else {
                // Every non-Success result reports false to the callback, on the main thread.
                withContext(Dispatchers.Main) {
                    callback.onResult(false)
                }
            }
        }
    }
}
