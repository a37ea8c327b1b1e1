/*
 * Runs the login screen's sign-in flows (a ShanYanToken, WeChat authorization and an SMS code) by
 * calling UserRemoteDataSource inside viewModelScope and posting the results to LiveData. Every
 * login path posts into the same loginResponse, so observers see only the latest result, not which
 * path produced it. WeChat login takes two steps: requestWxLogin sends the authorization request
 * and subscribes to the event bus, the callback posts an auth code to wxLoginResult, and loginByWx
 * must then be called to exchange that code.
 */
package cn.briletia.gumpert.main.ui.account.login

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import core.app.modules.main.data.remote.UserRemoteDataSource
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.ShanYanToken
import cn.briletia.gumpert.umeng.WeiXinLoginEvent
import cn.briletia.gumpert.umeng.WxLoginResult
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.location.LocationHelper
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class LoginViewModel : BaseViewModel() {

    /**
     * Per-request token that the WeChat callback must echo back. It stays empty until the first
     * request, and an empty value never yields an auth code.
     */
    var wxState = ""
    private var wxLoginOwner: WeakReference<LifecycleOwner>? = null

    private val mutableWxLoginResult = MutableLiveData<WxLoginResult>()
    val wxLoginResult: LiveData<WxLoginResult> = mutableWxLoginResult

    private val mutableLoginResponse = MutableLiveData<APIResult<LoginResponse>>()
    val loginResponse: LiveData<APIResult<LoginResponse>> = mutableLoginResponse

    private val mutableSmsCaptchaResult = MutableLiveData<APIResult<Any>>()
    val smsCaptchaResult: LiveData<APIResult<Any>> = mutableSmsCaptchaResult


    fun loginByShanYan(shanYanToken: ShanYanToken) {
        viewModelScope.launch {
            mutableLoginResponse.postValue(UserRemoteDataSource.loginByShanYan(shanYanToken))
        }
    }

    fun loginByWx(phoneNum: String = "", verifyCode: String = "") {
        // Does nothing until a WeChat result carrying a non-null authCode has arrived, so it must
        // follow a successful callback.
        wxLoginResult.value?.let {
            it.authCode?.let { authCode ->
                viewModelScope.launch {
                    // Falls back to city id 1 when no current city is known.
                    val cityId: Int = LocationHelper.getCurrentCity()?.id ?: 1
                    mutableLoginResponse.postValue(UserRemoteDataSource.loginByWx(cityId, authCode, phoneNum, verifyCode))
                }
            }
        }
    }

    fun requestWxLogin(context: Context, lifecycle: LifecycleOwner): Boolean {
        _uiState.postValue(UiState.IS_LOADING)
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // Each request overwrites this value, so only the callback for the latest request is
            // accepted.
            wxState = "${this@LoginViewModel}.${System.currentTimeMillis()}"
            state = wxState
        }
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, context.getString(R.string.weixin_key))

        //register liveData, once per lifecycle owner
        if (wxLoginOwner?.get() !== lifecycle) {
            // Without this check, repeated calls from one owner would add observers and run
            // onWxLoginResult several times per event.
            wxLoginOwner = WeakReference(lifecycle)
            LiveEventBus.get(WeiXinLoginEvent::class.java).observe(lifecycle, Observer {
                onWxLoginResult(it.state, it.code, it.errcode)
            })
        }

        // When this returns false, no callback follows, so the loading state set above is never
        // cleared here.
        return api.sendReq(req)//发送登录请求
    }

    fun loginByVerifyCode(phone: String, smsCaptcha: String) {
        viewModelScope.launch {
            val cityId: Int = LocationHelper.getCurrentCity()?.id ?: 1
            mutableLoginResponse.postValue(UserRemoteDataSource.loginByVerifyCode(cityId, phone, smsCaptcha))
        }
    }

    fun getSmsCaptcha(mobile: String, type: Int = 12, captcha_id: String = "", captcha_code: String = "") {
        viewModelScope.launch {
            mutableSmsCaptchaResult.postValue(
                UserRemoteDataSource.sendSmsCaptcha(mobile, type, captcha_id, captcha_code)
            )
        }
    }

    private fun onWxLoginResult(state: String, code: String, errcode: Int) {
        var message = "微信登录失败"
        when (errcode) {
            BaseResp.ErrCode.ERR_OK -> {
                // An OK response whose state does not match keeps the failure message.
                if (wxState == state) message = "微信登录成功"
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> message = "微信登录已取消"
        }
        // The code is passed on whenever the state matches, whatever errcode says.
        val authCode = if (wxState.isNotEmpty() && wxState == state) code else null
        mutableWxLoginResult.postValue(WxLoginResult(authCode = authCode, tipMessage = message))
        // Posted on every callback, including failures, to end the loading state.
        _uiState.postValue(UiState.IS_SUCCESS)
    }
}
