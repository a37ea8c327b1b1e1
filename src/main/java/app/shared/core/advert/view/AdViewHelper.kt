package app.shared.core.advert.view

import android.view.View
import app.shared.core.ad.data.repository.ObviTroAdRepository
import cn.briletia.gumpert.advertisment.ObviTroManager
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.common.coroutine.AppScope
import cn.briletia.gumpert.main.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Ties an ad to the view that shows it; a click on the view is reported and opens the ad's link.
 */
object AdViewHelper {
    fun bindAd(view: View, ad: ObviTroAd) {
        view.setTag(R.id.obvitro_ad, ad)
    }

    fun onAdClicked(view: View) {
        val ad = view.getTag(R.id.obvitro_ad) as? ObviTroAd ?: return
        AppScope.launch(Dispatchers.IO) { ObviTroAdRepository.reportClick(ad) }
        ObviTroManager.openAd(ad)
    }
}
