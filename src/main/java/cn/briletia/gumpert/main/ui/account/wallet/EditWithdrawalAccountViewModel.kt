/*
 * Submits a withdrawal account either as a new binding or as an update to an existing one. It then
 * exposes the account returned by the server and a loading, success or error state for the screen.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountInfo
import cn.briletia.gumpert.main.model.repository.AccountRepository
import kotlinx.coroutines.launch

class EditWithdrawalAccountViewModel : BaseViewModel() {
    /**
     * Holds the rc_account value from the latest successful response; a failed call leaves the
     * previous value unchanged.
     */
    private val withdrawalAccountInfoLiveData = MutableLiveData<WithdrawalAccountInfo>()
    val mWithdrawalAccountInfoLiveData: LiveData<WithdrawalAccountInfo> =
        withdrawalAccountInfoLiveData

    fun bindAccount(name: String, account: String, isEdit: Boolean) {
        _uiState.postValue(UiState.IS_LOADING)
        viewModelScope.launch {
            // isEdit false calls the bind endpoint and true calls the update endpoint; both
            // results are handled the same way afterwards.
            val result = if (!isEdit) {
                AccountRepository.bindWithdrawalAccount(name, account)
            } else {
                AccountRepository.updateWithdrawalAccount(name, account)
            }
            if (result is APIResult.Success) {
                withdrawalAccountInfoLiveData.postValue(result.data.rc_account)
                _uiState.postValue(UiState.IS_SUCCESS)
            } else {
                _uiState.postValue(UiState.IS_ERROR)
            }
        }
    }
}
