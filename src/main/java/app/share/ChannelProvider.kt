/*
 * Reads the build channel through DeviceUtil, using the application context.
 */
package app.share

import app.common.utils.DeviceUtil
import cn.briletia.gumpert.common.base.BaseApplication

object ChannelProvider {

    fun getChannel(): String = DeviceUtil.getAppChannel(BaseApplication.CONTEXT)
}
