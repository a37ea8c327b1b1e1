/*
 * Fetches the wallet summary and paged record lists from AccountRepository inside viewModelScope
 * and publishes each result through its own LiveData. Each call moves the shared refresh state
 * from a posted in-progress value to an end value that is assigned directly. Direct assignment
 * works because viewModelScope resumes on the main thread, while postValue accepts any thread.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.ReceiptRecord
import cn.briletia.gumpert.main.model.beans.WalletInfo
import cn.briletia.gumpert.main.model.beans.WithdrawalRecord
import cn.briletia.gumpert.main.model.repository.AccountRepository
import kotlinx.coroutines.launch

/**
 * Loads the wallet summary and the paged receipt and withdrawal records. All three report through
 * one shared refresh state, so a state alone doesn't show which load produced it; end states are set
 * at once, as posted ones arriving together would collapse into the last.
 */
class WalletViewModel : BaseViewModel() {
    private val walletInfoLiveData = MutableLiveData<WalletInfo>()
    val mWalletInfoLiveData: LiveData<WalletInfo> = walletInfoLiveData
    /**
     * Each list LiveData holds only the most recent page, which is replaced on every success; this
     * view model never merges pages.
     */
    private val receiptListLiveData = MutableLiveData<List<ReceiptRecord>>()
    val mReceiptListLiveData: LiveData<List<ReceiptRecord>> = receiptListLiveData
    private val withdrawalRecordListLiveData = MutableLiveData<List<WithdrawalRecord>>()
    val mWithdrawalListLiveData: LiveData<List<WithdrawalRecord>> = withdrawalRecordListLiveData

    fun getWalletInfo() {
        _refreshState.postValue(RefreshState.REFRESHING)
        viewModelScope.launch {
            val result = AccountRepository.getWalletInfo()
            if (result is APIResult.Success) {
                // Assigned before the data is posted, so refresh-state observers are notified
                // before the wallet info arrives on a later main-thread pass.
                _refreshState.value = RefreshState.REFRESH_SUCCESS
                walletInfoLiveData.postValue(result.data)
            } else {
                _refreshState.value = RefreshState.REFRESH_FAILED
            }
        }
    }

    /**
     * The page number is passed through unchanged, and a failed page leaves the earlier list in
     * place.
     */
    fun getReceiptRecords(page: Int) {
        _refreshState.postValue(RefreshState.LOADING_MORE)
        viewModelScope.launch {
            val result = AccountRepository.getReceiptRecords(page)
            if (result is APIResult.Success) {
                val list = result.data.rclist
                receiptListLiveData.postValue(list)
                // The list is posted first, but this direct assignment still reaches state
                // observers first, because postValue delivers later.
                _refreshState.value = RefreshState.LOAD_MORE_SUCCESS
            } else {
                _refreshState.value = RefreshState.LOAD_MORE_FAILED
            }
        }
    }

    /**
     * Follows getReceiptRecords step for step but reads the withdrawals field, and it reuses the
     * same LOADING_MORE and LOAD_MORE states.
     */
    fun getWithdrawalRecords(page: Int) {
        _refreshState.postValue(RefreshState.LOADING_MORE)
        viewModelScope.launch {
            val result = AccountRepository.getWithdrawalRecords(page)
            if (result is APIResult.Success) {
                val withdrawals = result.data.withdrawals
                withdrawalRecordListLiveData.postValue(withdrawals)
                _refreshState.value = RefreshState.LOAD_MORE_SUCCESS
            } else {
                _refreshState.value = RefreshState.LOAD_MORE_FAILED
            }
        }
    }
}
