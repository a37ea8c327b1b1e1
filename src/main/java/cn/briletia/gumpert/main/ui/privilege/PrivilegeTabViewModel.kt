/*
 * Loads the privilege page config in the view model's scope and posts it to pageConfig. The
 * outcome goes to the base class's UI state: IS_SUCCESS after the config, or IS_ERROR alone for
 * any other result. In the error case pageConfig keeps its last value.
 */
package cn.briletia.gumpert.main.ui.privilege

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.PrivilegePageConfig
import kotlinx.coroutines.launch

class PrivilegeTabViewModel : BaseViewModel() {

    private val pageConfigData = MutableLiveData<PrivilegePageConfig>()
    val pageConfig: LiveData<PrivilegePageConfig> = pageConfigData

    fun refreshData() {
        viewModelScope.launch {
            val result = PrivilegeRepository.fetchPageConfig()
            if (result is APIResult.Success) {
                pageConfigData.postValue(result.data)
                _uiState.postValue(UiState.IS_SUCCESS)
            } else {
                _uiState.postValue(UiState.IS_ERROR)
            }
        }
    }
}
