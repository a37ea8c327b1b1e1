/*
 * Fetches the privilege page config from the API service and returns it wrapped in an APIResult,
 * which PrivilegeTabViewModel checks.
 */
package cn.briletia.gumpert.main.ui.privilege

import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.BaseRepository
import cn.briletia.gumpert.main.model.beans.PrivilegePageConfig
import cn.briletia.gumpert.main.net.GumpertRetrofitClient

object PrivilegeRepository : BaseRepository() {

    suspend fun fetchPageConfig(): APIResult<PrivilegePageConfig> = safeApiCall {
        executeResponse(GumpertRetrofitClient.apiService().fetchPrivilegePageConfig())
    }
}
