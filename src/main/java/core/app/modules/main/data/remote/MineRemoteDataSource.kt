/*
 * Fetches the Mine page's configuration and a page of recommended goods from the API service. Each
 * call runs inside BaseRepository's safeApiCall and executeResponse and returns an APIResult.
 */
package core.app.modules.main.data.remote

import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.BaseRepository
import cn.briletia.gumpert.main.model.beans.MinePageConfig
import cn.briletia.gumpert.main.model.beans.MineRecommends
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

object MineRemoteDataSource : BaseRepository() {

    suspend fun fetchMinePageConfig(): APIResult<MinePageConfig> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().fetchMinePageConfig())
    }

    suspend fun fetchRecommendGoods(page: Int): APIResult<MineRecommends> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().fetchRecommendGoods(page))
    }
}
