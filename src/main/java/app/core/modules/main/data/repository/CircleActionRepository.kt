/*
 * Fetches one page of circle actions from the API service and returns it as an APIResult for the
 * caller to check.
 */
package app.core.modules.main.data.repository

import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.BaseRepository
import cn.briletia.gumpert.main.model.beans.CircleActionsResponse
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

object CircleActionRepository : BaseRepository() {

    suspend fun getActions(page: Int): APIResult<CircleActionsResponse> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().getActions(page))
    }
}
