/*
 * Collects the account calls. Login by token, WeChat code or SMS code, the SMS captcha and the
 * user info are passed straight to AccountRepository. Logout, the circle-open switch and WeChat
 * binding call the API service directly inside safeApiCall. Every method suspends and returns an
 * APIResult.
 */
package core.app.modules.main.data.remote

import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.BaseRepository
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.ShanYanToken
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.model.beans.UserInfoResponse
import cn.briletia.gumpert.main.model.repository.AccountRepository
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

/**
 * Login and SMS go through the account repository, which records the session on success.
 */
object UserRemoteDataSource : BaseRepository() {

    suspend fun loginByShanYan(token: ShanYanToken): APIResult<LoginResponse> = AccountRepository.requestLogin(token)

    /**
     * The WeChat login pairs the WeChat auth code with a phone number and its SMS code, and passes
     * all four to the four-argument requestLogin.
     */
    suspend fun loginByWx(cityId: Int, authCode: String, phoneNum: String, verifyCode: String): APIResult<LoginResponse> =
        AccountRepository.requestLogin(cityId, authCode, phoneNum, verifyCode)

    suspend fun loginByVerifyCode(cityId: Int, phone: String, smsCaptcha: String): APIResult<LoginResponse> =
        AccountRepository.requestLogin(cityId, phone, smsCaptcha)

    suspend fun sendSmsCaptcha(mobile: String, type: Int, captcha_id: String, captcha_code: String): APIResult<Any> =
        AccountRepository.getSmsCaptcha(mobile, type, captcha_id, captcha_code)

    suspend fun fetchUserInfo(): APIResult<UserInfo> = AccountRepository.getUserInfo()

    suspend fun logout(): APIResult<Any> = safeApiCall {
        // Logout yields APIResult<Any> through executeResponseIgnoreData rather than
        // executeResponse.
        executeResponseIgnoreData(GumpertRetrofitClient.apiService().logout())
    }

    suspend fun setCircleOpen(isOpen: Boolean): APIResult<UserInfoResponse> = safeApiCall {
        // The server takes the switch as an integer: true sends 1 and false sends 0.
        executeResponse(GumpertRetrofitClient.apiService().setCircleOpen(if (isOpen) 1 else 0))
    }

    suspend fun bindWeiXin(code: String): APIResult<UserInfoResponse> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().bindWeiXin(code))
    }
}
