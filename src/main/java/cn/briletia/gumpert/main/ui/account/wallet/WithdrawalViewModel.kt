/*
 * Requests a withdrawal of an amount from an account id in the view model's coroutine scope and
 * exposes the repository result as read-only LiveData.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.repository.AccountRepository
import kotlinx.coroutines.launch

class WithdrawalViewModel : BaseViewModel() {

    private val _withdrawalResult = MutableLiveData<APIResult<Any>>()
    val mWithdrawalResult: LiveData<APIResult<Any>> = _withdrawalResult

    fun requestWithdrawal(amount: Float, accountId: Int) {
        viewModelScope.launch {
            // postValue hands the result to main-thread observers; if several post before
            // delivery, only the latest is seen.
            _withdrawalResult.postValue(
                AccountRepository.requestWithdrawal(
                    amount,
                    accountId
                )
            )
        }
    }
}
