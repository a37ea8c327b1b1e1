/*
 * Gathers the app name, version, channel, Android id, push token and user token into one JSON
 * string.
 */
package app.feature.share

import app.common.utils.DeviceUtil
import app.push.PushTokenHelper
import cn.briletia.gumpert.common.base.BaseApplication
import org.json.JSONObject
import user.account.AccountRepository

/**
 * The app and device facts a page asks for, as one JSON object.
 */
object AppInfoProvider {
    /**
     * Builds a new object on each call, so both tokens are read at call time. version_code goes in
     * as a number.
     */
    fun getInfo(): String {
        val ctx = BaseApplication.CONTEXT
        return JSONObject()
            .put("app_name", DeviceUtil.getAppName(ctx))
            .put("package", ctx.packageName)
            .put("version_name", DeviceUtil.getAppVersionName(ctx))
            .put("version_code", DeviceUtil.getVersionCode(ctx))
            .put("channel", DeviceUtil.getAppChannel(ctx))
            .put("os_type", "android")
            .put("android_id", DeviceUtil.getAndroidId(ctx))
            .put("push_token", PushTokenHelper.getPushToken(ctx))
            .put("token", AccountRepository.getUserToken())
            .toString()
    }
}
