/*
 * Exposes the account, wallet, withdrawal, receipt, SMS, message and login endpoints of
 * GumpertRetrofitClient's API service as suspend functions that return APIResult. Each function
 * wraps its call in safeApiCall from BaseRepository and turns the raw response into a result with
 * executeResponse, or with executeResponseIgnoreData when only success matters. The three
 * requestLogin overloads also hand a successful LoginResponse to user.account.AccountRepository
 * before returning, so the session is stored first. The object holds no state of its own.
 */
package cn.briletia.gumpert.main.model.repository

import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.BaseRepository
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.MessageGroup
import cn.briletia.gumpert.main.model.beans.ReceiptInfo
import cn.briletia.gumpert.main.model.beans.ShanYanToken
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.model.beans.WalletInfo
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountEditResponse
import cn.briletia.gumpert.main.model.beans.WithdrawalInfo
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

/**
 * 用户相关数据仓库
 */
object AccountRepository : BaseRepository() {

    /**
     * 绑定提现账号
     */
    suspend fun bindWithdrawalAccount(name: String, accountNumber: String): APIResult<WithdrawalAccountEditResponse> {
        return safeApiCall {
            // The service is fetched through apiService() inside each call rather than kept in a
            // field; every function below does the same.
            val response = GumpertRetrofitClient.apiService().bindWithdrawalAccount(name, accountNumber)
            executeResponse(response)
        }
    }

    /**
     * 获取用户信息
     */
    suspend fun getUserInfo(): APIResult<UserInfo> {
        return safeApiCall {
            val response = GumpertRetrofitClient.apiService().getUserInfo()
            executeResponse(response)
        }
    }

    /**
     * 获取钱包信息
     */
    suspend fun getWalletInfo(): APIResult<WalletInfo> {
        return safeApiCall {
            val response = GumpertRetrofitClient.apiService().getWalletInfo()
            executeResponse(response)
        }
    }

    /**
     * 获取提现记录
     */
    suspend fun getWithdrawalRecords(page: Int): APIResult<WithdrawalInfo> {
        return safeApiCall {
            // The page number is passed to the endpoint unchanged, with no range check here.
            val response = GumpertRetrofitClient.apiService().getWithdrawalRecords(page)
            executeResponse(response)
        }
    }

    /**
     * Fetches one page of receipt records, built the same way as the withdrawal records above.
     */
    suspend fun getReceiptRecords(page: Int): APIResult<ReceiptInfo> {
        return safeApiCall {
            val response = GumpertRetrofitClient.apiService().getReceiptRecords(page)
            executeResponse(response)
        }
    }

    /**
     * 发送短信验证码
     */
    suspend fun getSmsCaptcha(
        mobile: String,
        type: Int,
        captcha_id: String,
        captcha_code: String
    ): APIResult<Any> {
        return safeApiCall {
            val response =
                GumpertRetrofitClient.apiService().getSmsCaptcha(mobile, type, captcha_id, captcha_code)
            // The response body is not kept, so callers only learn success or failure, typed as
            // APIResult<Any>.
            executeResponseIgnoreData(response)
        }
    }

    /**
     * WeChat login takes the authorization code together with the phone number and its SMS
     * verification code.
     */
    suspend fun requestLogin(city_id: Int, wxCode: String, phoneNum: String, verifyCode: String):
            APIResult<LoginResponse> {
        return safeApiCall {
            // The session is recorded only on Success, and before the caller receives the result.
            // apply hands back the same result unchanged, so a failed login leaves the session
            // untouched.
            executeResponse(GumpertRetrofitClient.apiService().requestWxLogin(city_id, wxCode, phoneNum, verifyCode)).apply {
                if (this is APIResult.Success) {
                    // This is the fully qualified user.account.AccountRepository, a different
                    // object from this one despite the same simple name.
                    user.account.AccountRepository.saveLoginResponse(this.data)
                }
            }
        }
    }

    /**
     * Phone login without WeChat; it saves the session only on Success, as the WeChat variant
     * does.
     */
    suspend fun requestLogin(city_id: Int, phoneNum: String, verifyCode: String): APIResult<LoginResponse> {
        return safeApiCall {
            executeResponse(GumpertRetrofitClient.apiService().requestPhoneLogin(city_id, phoneNum, verifyCode)).apply {
                if (this is APIResult.Success) {
                    user.account.AccountRepository.saveLoginResponse(this.data)
                }
            }
        }
    }

    /**
     * One-tap login sends only the token field of the ShanYanToken.
     */
    suspend fun requestLogin(shanYanToken: ShanYanToken): APIResult<LoginResponse> {
        return safeApiCall {
            executeResponse(GumpertRetrofitClient.apiService().requestShanYanLogin(shanYanToken.token)).apply {
                if (this is APIResult.Success) {
                    user.account.AccountRepository.saveLoginResponse(this.data)
                }
            }
        }
    }

    /**
     * 获取消息列表
     */
    suspend fun requestMessageList(page: Int): APIResult<MessageGroup> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().requestMessageList(page))
    }

    /**
     * 申请提现
     */
    suspend fun requestWithdrawal(amount: Float, accountId: Int): APIResult<Any> =
        safeApiCall {
            // The float amount and account id go to the endpoint as given, and only the outcome is
            // reported.
            executeResponseIgnoreData(
                GumpertRetrofitClient.apiService().requestWithdrawal(
                    amount,
                    accountId
                )
            )
        }

    /**
     * Takes the same name and account number as bindWithdrawalAccount but calls the update
     * endpoint and returns the same response type.
     */
    suspend fun updateWithdrawalAccount(name: String, accountNumber: String): APIResult<WithdrawalAccountEditResponse> =
        safeApiCall {
            executeResponse(
                GumpertRetrofitClient.apiService().updateWithdrawalAccount(
                    name,
                    accountNumber
                )
            )
        }
}
