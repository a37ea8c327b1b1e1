package lib.crash.core.recovery

import com.blankj.utilcode.util.ActivityUtils

/**
 * After an exception in an activity's lifecycle its window may stay black: finishing it shows the
 * screen below.
 */
object BlackScreenHandler {
    @JvmStatic
    fun handle(finishActivity: Boolean) {
        if (finishActivity) ActivityUtils.getTopActivity()?.finish()
    }
}
