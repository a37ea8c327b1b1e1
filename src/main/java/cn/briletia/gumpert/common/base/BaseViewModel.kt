/*
 * Base ViewModel with two streams: a page's overall load state, and a list's refresh or load-more
 * state. Subclasses write the protected mutable fields, and views observe the read-only LiveData
 * backed by them. observeSelectedCity does nothing unless a subclass overrides it.
 */
package cn.briletia.gumpert.common.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    protected val _uiState = MutableLiveData<UiState>()
    val uiState: LiveData<UiState> = _uiState

    protected val _refreshState = MutableLiveData<RefreshState>()
    val refreshState: LiveData<RefreshState> = _refreshState

    open fun observeSelectedCity(lifecycleOwner: LifecycleOwner) {
    }

    enum class UiState {
        IS_LOADING, IS_SUCCESS, IS_ERROR
    }

    enum class RefreshState {
        REFRESHING, REFRESH_SUCCESS, REFRESH_FAILED,
        LOADING_MORE, LOAD_MORE_SUCCESS, LOAD_MORE_FAILED,
        NO_MORE_DATA;

        /**
         * Page 1 is a refresh; any later page is a load-more.
         */
        companion object {
            /**
             * For example, loading(1) gives REFRESHING and loading(3) gives LOADING_MORE. Page 0
             * or a negative page also counts as load-more.
             */
            fun loading(page: Int) = if (page == 1) REFRESHING else LOADING_MORE

            fun success(page: Int) = if (page == 1) REFRESH_SUCCESS else LOAD_MORE_SUCCESS

            fun failure(page: Int) = if (page == 1) REFRESH_FAILED else LOAD_MORE_FAILED
        }
    }
}
