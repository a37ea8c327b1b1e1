/*
 * Loads one page of messages through AccountRepository in the view model's coroutine scope. It
 * posts the page's list to messagesLive and a refresh state for that page to the base class's
 * refresh state.
 */
package cn.briletia.gumpert.main.ui.account.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.Message
import cn.briletia.gumpert.main.model.repository.AccountRepository
import kotlinx.coroutines.launch

class MessageViewModel : BaseViewModel() {

    private val messagesData = MutableLiveData<List<Message>>()
    val messagesLive: LiveData<List<Message>> = messagesData

    fun loadMessagePage(page: Int) {
        _refreshState.postValue(RefreshState.loading(page))
        viewModelScope.launch {
            val result = AccountRepository.requestMessageList(page)
            if (result is APIResult.Success) {
                val messages = result.data.messages
                messagesData.postValue(messages)
                // Only an empty page after the first means no more data. Page 3 with no messages
                // gives NO_MORE_DATA, while an empty page 1 still counts as a success.
                _refreshState.postValue(if (page > 1 && messages.isEmpty()) RefreshState.NO_MORE_DATA else RefreshState.success(page))
            } else {
                _refreshState.postValue(RefreshState.failure(page))
            }
        }
    }
}
