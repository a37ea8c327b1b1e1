/*
 * Requests three things for the main page: an event ad group, token popup info and a keyword
 * search result. Each is published through a read-only LiveData getter. Every request calls
 * MainPageDialogQueue.lock() before launching its coroutine and unlock() after its result is
 * handled, so each lock has one matching unlock. The ad and token requests publish only
 * successful, usable data, while the search request publishes every APIResult, failures included.
 */
package cn.briletia.gumpert.main.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.shared.core.ad.data.repository.ObviTroAdRepository
import app.location.LocationHelper
import app.obvitro.ObviTroConfig
import app.common.core.main.model.repository.MainPageRepository
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.consts.obvitro.ObviTroPositions
import cn.briletia.gumpert.main.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.main.model.beans.TokenInfo
import cn.briletia.gumpert.main.ui.main.dialog.MainPageDialogQueue
import kotlinx.coroutines.launch

class MainPageViewModel : BaseViewModel() {

    private val tokenInfo = MutableLiveData<TokenInfo>()
    private val tokenInfoLive: LiveData<TokenInfo> = tokenInfo
    private val keyWordSearchResult = MutableLiveData<APIResult<KeyWordSearchResult>>()
    private val keyWordSearchResultLive: LiveData<APIResult<KeyWordSearchResult>> = keyWordSearchResult

    fun getKeyWordSearchLive(): LiveData<APIResult<KeyWordSearchResult>> {
        return keyWordSearchResultLive
    }

    fun getTokenInfoLive(): LiveData<TokenInfo> {
        return tokenInfoLive
    }

    private val eventAdGroup = MutableLiveData<ObviTroAdGroup>()
    private val eventAdGroupLive: LiveData<ObviTroAdGroup> = eventAdGroup

    fun getEventAdGroupLive(): LiveData<ObviTroAdGroup> {
        return eventAdGroupLive
    }

    fun requestEventAd() {
        MainPageDialogQueue.lock()
        viewModelScope.launch {
            val result = ObviTroAdRepository.fetchAd(ObviTroConfig.getPositionName(ObviTroPositions.EVENT_DIALOG))
            if (result is APIResult.Success) {
                // A failed fetch posts nothing, and observers keep the previous group.
                eventAdGroup.postValue(result.data)
            }
            // postValue delivers asynchronously on the main thread, so observers can receive the
            // value after this unlock has already run.
            MainPageDialogQueue.unlock()
        }
    }

    fun requestTokenInfo(token: String) {
        MainPageDialogQueue.lock()
        viewModelScope.launch {
            // City id 1 is used when there is no current city or when its id is null.
            val cityId = LocationHelper.getCurrentCity()?.id ?: 1
            val result = MainPageRepository.getTokenInfo(cityId, token)
            if (result is APIResult.Success) {
                // A successful response without popup_info posts nothing.
                if (result.data.popup_info != null) {
                    tokenInfo.postValue(result.data.popup_info)
                }
            }
            MainPageDialogQueue.unlock()
        }
    }

    fun requestSearchInfo(type: Int, token: String) {
        MainPageDialogQueue.lock()
        viewModelScope.launch {
            val searchResult = MainPageRepository.searchKeyWord(type, token)
            // Failures are posted too, so observers must check which APIResult they received.
            keyWordSearchResult.postValue(searchResult)
            MainPageDialogQueue.unlock()
        }
    }
}
