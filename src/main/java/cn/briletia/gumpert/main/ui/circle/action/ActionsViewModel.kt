/*
 * Loads one page of circle actions from CircleActionRepository on the view-model scope. Successful
 * results are published to responseLiveData, and the refresh state runs from loading to success or
 * failure.
 */
package cn.briletia.gumpert.main.ui.circle.action

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.CircleActionsResponse
import app.core.modules.main.data.repository.CircleActionRepository
import kotlinx.coroutines.launch

class ActionsViewModel : BaseViewModel() {
    private val mutableResponse = MutableLiveData<CircleActionsResponse>()
    val responseLiveData: LiveData<CircleActionsResponse> = mutableResponse

    fun loadPage(page: Int) {
        viewModelScope.launch {
            // The state is set before the request so observers see loading first.
            _refreshState.value = RefreshState.loading(page)

            val result = CircleActionRepository.getActions(page = page)
            if (result is APIResult.Success) {
                mutableResponse.value = result.data
                _refreshState.value = RefreshState.success(page)

                // An empty circles list marks the end of paging; this is set after the success
                // state.
                if (result.data.circles.isEmpty()) {
                    _refreshState.value = RefreshState.NO_MORE_DATA
                }
            } else {
                _refreshState.value = RefreshState.failure(page)
            }
        }
    }
}
