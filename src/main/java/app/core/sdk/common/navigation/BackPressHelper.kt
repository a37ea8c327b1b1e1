package app.core.sdk.common.navigation

import androidx.fragment.app.FragmentActivity
import cn.briletia.gumpert.main.ui.BaseAppFragment

object BackPressHelper {

    /** Offers the back press to the activity's resumed pages; true when one of them handled it. */
    fun handleBackPressed(activity: FragmentActivity): Boolean =
        activity.supportFragmentManager.fragments.any {
            it is BaseAppFragment && it.isResumed && it.onBackPressed()
        }
}
