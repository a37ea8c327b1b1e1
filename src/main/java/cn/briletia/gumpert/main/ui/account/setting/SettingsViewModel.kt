/*
 * Exposes the selected city's name as LiveData for the account settings screen and keeps it
 * current through city-change events on the event bus; it also hands logout and unregister calls
 * to the account repository.
 */
package cn.briletia.gumpert.main.ui.account.setting

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.location.LocationHelper
import user.account.AccountRepository
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import com.jeremyliao.liveeventbus.LiveEventBus

class SettingsViewModel : BaseViewModel() {

    /**
     * Seeded once from the location helper; it holds null when no city is selected.
     */
    private val mutableCity = MutableLiveData<String>(LocationHelper.getSelectedCity()?.city)
    val city: LiveData<String> = mutableCity

    override fun observeSelectedCity(lifecycleOwner: LifecycleOwner) {
        super.observeSelectedCity(lifecycleOwner)
        // Subscribes for the given owner's lifecycle; each event's city replaces the exposed value
        // through postValue.
        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(lifecycleOwner) {
            onSelectedCityChanged(it)
        }
    }

    fun logout() {
        AccountRepository.logout()
    }

    fun unregister() {
        // Posts the loading state before the logout starts. postValue also works when
        // called off the main thread.
        _uiState.postValue(BaseViewModel.UiState.IS_LOADING)
        AccountRepository.logout()
    }

    private fun onSelectedCityChanged(event: SelectedCityChangedEvent) {
        mutableCity.postValue(event.city.city)
    }
}
