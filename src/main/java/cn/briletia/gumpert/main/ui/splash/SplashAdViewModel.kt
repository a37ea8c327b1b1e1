/*
 * Exposes the splash ad group as LiveData whose loading block starts once it has an active
 * observer.
 */
package cn.briletia.gumpert.main.ui.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup

class SplashAdViewModel : ViewModel() {
    val adGroup = liveData<ObviTroAdGroup> { fetchSplashAd() }
}
