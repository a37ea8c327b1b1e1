/*
 * Returns the app's version code by delegating to DeviceUtil.getVersionCode.
 */
package lib.app.core.base.utils.system

import android.content.Context
import app.common.utils.DeviceUtil

object AppVersionUtils {

    fun getVersionCode(context: Context): Int = DeviceUtil.getVersionCode(context)
}
