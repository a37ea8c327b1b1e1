/*
 * Loads one page of circle articles and the news-position ad, each in its own coroutine in
 * viewModelScope, and publishes them through LiveData. Page loads also drive the shared refresh
 * state from BaseViewModel: loading first, then success or failure for the same page number.
 */
package cn.briletia.gumpert.main.ui.circle.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.shared.core.ad.data.repository.ObviTroAdRepository
import app.obvitro.ObviTroConfig
import app.common.core.main.model.repository.ArticleRepository
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.consts.obvitro.ObviTroPositions
import cn.briletia.gumpert.main.model.beans.CircleArticlesResponse
import kotlinx.coroutines.launch

class NewsViewModel : BaseViewModel() {
    private val articlesResponse = MutableLiveData<CircleArticlesResponse>()
    val articles: LiveData<CircleArticlesResponse> = articlesResponse
    private val adData = MutableLiveData<ObviTroAd>()
    val ad = adData

    fun requestNewsPageAd() {
        viewModelScope.launch {
            val result = ObviTroAdRepository.fetchAd(ObviTroConfig.getPositionName(ObviTroPositions.NEWS))
            if (result is APIResult.Success) {
                // Only the first ad of the result is used. An empty list or a failed request
                // leaves the current ad value unchanged.
                result.data.getOrNull(0)?.let {
                    adData.postValue(it)
                }
            }
        }
    }

    fun loadArticlePage(page: Int) {
        viewModelScope.launch {
            // This is set directly rather than posted, so observers see loading before the request
            // starts.
            _refreshState.value = RefreshState.loading(page)
            val result = ArticleRepository.getArticlePage(page)
            if (result is APIResult.Success) {
                articlesResponse.postValue(result.data)
                _refreshState.postValue(RefreshState.success(page))
                // An empty page is still published as a success. NO_MORE_DATA is then posted right
                // after it, and postValue can merge the two so that observers see only
                // NO_MORE_DATA.
                if (result.data.articles.isEmpty()) {
                    _refreshState.postValue(RefreshState.NO_MORE_DATA)
                }
            } else {
                // On failure, articles keeps whatever page was published last.
                _refreshState.postValue(RefreshState.failure(page))
            }
        }
    }
}
