/*
 * Wraps three API calls: the app config, token info for a city, and a keyword search. Each is a
 * suspend function that returns an APIResult instead of the raw response.
 */
package app.common.core.main.model.repository

import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.BaseRepository
import cn.briletia.gumpert.main.model.beans.AppConfig
import cn.briletia.gumpert.main.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.main.model.beans.TokenResponse
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

object MainPageRepository : BaseRepository() {

    /**
     * UserAccount calls this when it starts and on reload, and keeps the data only when the result
     * is a Success.
     */
    suspend fun getAppConfig(): APIResult<AppConfig> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().getAppConfig())
    }

    suspend fun getTokenInfo(cityId: Int, token: String): APIResult<TokenResponse> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().getTokenInfo(cityId, token))
    }

    suspend fun searchKeyWord(type: Int, token: String): APIResult<KeyWordSearchResult> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().searchKeyWord(type, token))
    }
}
