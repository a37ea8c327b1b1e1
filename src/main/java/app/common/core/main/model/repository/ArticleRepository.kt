/*
 * Fetches one page of articles from the API service and hands it back as an APIResult, which the
 * caller checks for success or error.
 */
package app.common.core.main.model.repository

import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.BaseRepository
import cn.briletia.gumpert.main.model.beans.CircleArticlesResponse
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

object ArticleRepository : BaseRepository() {

    suspend fun getArticlePage(page: Int): APIResult<CircleArticlesResponse> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().getArticlePage(page))
    }
}
