package base.lib.app.business.statusbar

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

object StatusBarHelper {

    /** Draws the page under a transparent status bar. */
    fun initStatusBar(activity: Activity) {
        ImmersionBar.with(activity).transparentStatusBar().init()
    }
}
