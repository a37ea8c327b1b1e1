/*
 * Fetches the ads for a position and reports clicks on them, each as an APIResult.
 */
package app.shared.core.ad.data.repository

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.BaseRepository
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

object ObviTroAdRepository : BaseRepository() {

    suspend fun fetchAd(position: String): APIResult<ObviTroAdGroup> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().fetchAd(position))
    }

    /**
     * A missing touch point sends -1 for both of its coordinates, so an ad with no downPoint sends
     * -1, -1 for it. The response data is ignored.
     */
    suspend fun reportClick(ad: ObviTroAd): APIResult<Any> = safeApiCall {
        executeResponseIgnoreData(
            GumpertRetrofitClient.apiService().reportAdClick(
                ad.id, ad.position,
                ad.downPoint?.x ?: -1, ad.downPoint?.y ?: -1, ad.upPoint?.x ?: -1, ad.upPoint?.y ?: -1
            )
        )
    }
}
