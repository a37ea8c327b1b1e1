/*
 * Declares the app's server endpoints for Retrofit. Each suspend call returns an APIResponse,
 * which the APIResponse extensions treat as a success when status is 0. Endpoints tagged with
 * CACHE_HEADER_VALUE carry a header that NetCacheInterceptor acts on, and the rest are sent
 * without it. Form posts send their parameters as url-encoded fields, and GET calls send them as
 * query parameters. GumpertRetrofitClient builds the implementation.
 */
package cn.briletia.gumpert.main.net

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.common.net.NetCacheInterceptor.Companion.CACHE_HEADER_VALUE
import cn.briletia.gumpert.main.model.beans.*
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * Cached, so repeated start-ups may see the same config without a fresh round trip, depending
     * on NetCacheInterceptor.
     */
    @Headers(CACHE_HEADER_VALUE)
    @GET("app/config")
    suspend fun getAppConfig(): APIResponse<AppConfig>

    /**
     * position picks the ad slot; the reply is a list of ads, possibly empty.
     */
    @Headers(CACHE_HEADER_VALUE)
    @GET("ad/position")
    suspend fun fetchAd(@Query("position") position: String): APIResponse<ObviTroAdGroup>

    /**
     * Sends the touch points CoordinateImageView recorded, in the view's own coordinates and
     * truncated to whole pixels. An ad never touched reports zeros from the view's default points.
     */
    @FormUrlEncoded
    @POST("ad/click")
    suspend fun reportAdClick(
        @Field("id") id: String, @Field("position") position: String,
        @Field("down_x") downX: Int, @Field("down_y") downY: Int,
        @Field("up_x") upX: Int, @Field("up_y") upY: Int
    ): APIResponse<Any>

    /**
     * captcha_id and captcha_code are sent as given, and type is passed through unchanged.
     */
    @FormUrlEncoded
    @POST("sms/send")
    suspend fun getSmsCaptcha(
        @Field("mobile") mobile: String, @Field("type") type: Int,
        @Field("captcha_id") captcha_id: String, @Field("captcha_code") captcha_code: String
    ): APIResponse<Any>

    /**
     * WeChat login also sends phone and SMS code. city_id goes with both this login and the phone
     * login, but not with ShanYan login.
     */
    @FormUrlEncoded
    @POST("user/login/wx")
    suspend fun requestWxLogin(
        @Field("city_id") city_id: Int, @Field("code") wxCode: String,
        @Field("mobile") phoneNum: String, @Field("sms_code") verifyCode: String
    ): APIResponse<LoginResponse>

    @FormUrlEncoded
    @POST("user/login/phone")
    suspend fun requestPhoneLogin(
        @Field("city_id") city_id: Int, @Field("mobile") phoneNum: String, @Field("sms_code") verifyCode: String
    ): APIResponse<LoginResponse>

    /**
     * Logs in with a single token and sends no city.
     */
    @FormUrlEncoded
    @POST("user/login/shanyan")
    suspend fun requestShanYanLogin(@Field("token") token: String): APIResponse<LoginResponse>

    @POST("user/logout")
    suspend fun logout(): APIResponse<Any>

    @GET("user/info")
    suspend fun getUserInfo(): APIResponse<UserInfo>

    /**
     * open is sent as an integer field, and the reply carries updated user info.
     */
    @FormUrlEncoded
    @POST("user/circle")
    suspend fun setCircleOpen(@Field("open") open: Int): APIResponse<UserInfoResponse>

    @FormUrlEncoded
    @POST("user/bind_wx")
    suspend fun bindWeiXin(@Field("code") code: String): APIResponse<UserInfoResponse>

    @GET("wallet/info")
    suspend fun getWalletInfo(): APIResponse<WalletInfo>

    /**
     * page selects a page of records; BaseViewModel.RefreshState treats page 1 as a refresh and
     * any later page as load-more.
     */
    @GET("wallet/withdrawals")
    suspend fun getWithdrawalRecords(@Query("page") page: Int): APIResponse<WithdrawalInfo>

    @GET("wallet/receipts")
    suspend fun getReceiptRecords(@Query("page") page: Int): APIResponse<ReceiptInfo>

    /**
     * amount is sent as a Float; accountId is the id from WithdrawalAccountInfo.
     */
    @FormUrlEncoded
    @POST("wallet/withdraw")
    suspend fun requestWithdrawal(@Field("amount") amount: Float, @Field("account_id") accountId: Int): APIResponse<Any>

    /**
     * Bind and update send the same two fields; both return the account in rc_account.
     */
    @FormUrlEncoded
    @POST("wallet/account/bind")
    suspend fun bindWithdrawalAccount(
        @Field("real_name") name: String, @Field("account_number") accountNumber: String
    ): APIResponse<WithdrawalAccountEditResponse>

    @FormUrlEncoded
    @POST("wallet/account/update")
    suspend fun updateWithdrawalAccount(
        @Field("real_name") name: String, @Field("account_number") accountNumber: String
    ): APIResponse<WithdrawalAccountEditResponse>

    /**
     * Paged the same way as the wallet record lists.
     */
    @GET("message/list")
    suspend fun requestMessageList(@Query("page") page: Int): APIResponse<MessageGroup>

    @Headers(CACHE_HEADER_VALUE)
    @GET("mine/config")
    suspend fun fetchMinePageConfig(): APIResponse<MinePageConfig>

    /**
     * Paged and cached; each page is a separate request.
     */
    @Headers(CACHE_HEADER_VALUE)
    @GET("mine/recommends")
    suspend fun fetchRecommendGoods(@Query("page") page: Int): APIResponse<MineRecommends>

    @Headers(CACHE_HEADER_VALUE)
    @GET("circle/actions")
    suspend fun getActions(@Query("page") page: Int): APIResponse<CircleActionsResponse>

    @Headers(CACHE_HEADER_VALUE)
    @GET("circle/articles")
    suspend fun getArticlePage(@Query("page") page: Int): APIResponse<CircleArticlesResponse>

    /**
     * Sends the city id together with the token; neither is sent in a header.
     */
    @GET("token/info")
    suspend fun getTokenInfo(@Query("city_id") cityId: Int, @Query("token") token: String): APIResponse<TokenResponse>

    @GET("search")
    suspend fun searchKeyWord(@Query("type") type: Int, @Query("keyword") keyword: String): APIResponse<KeyWordSearchResult>

    /**
     * Cached like the other config endpoints; the reply is PrivilegePageConfig.
     */
    @Headers(CACHE_HEADER_VALUE)
    @GET("privilege/config")
    suspend fun fetchPrivilegePageConfig(): APIResponse<PrivilegePageConfig>
}
