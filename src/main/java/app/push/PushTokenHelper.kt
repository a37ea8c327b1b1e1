package app.push

import android.content.Context
import app.core.client.common.util.storage.preference.PreferenceStore
import app.share.ChannelProvider
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent

/**
 * Push registration: the device token it gets is kept in preferences (by [UmengPushCallback]) and
 * sent with every request; an offline message's target URL goes to the handler given to [init].
 */
object PushTokenHelper {
    const val TOKEN_PREF_KEY = "umeng_device_token"

    /** Pre-init for every process: Umeng's common SDK takes the app key and the channel. */
    fun init(context: Context, appKey: String, appName: String) {
        UMConfigure.preInit(context, appKey, ChannelProvider.getChannel())
    }

    /**
     * Full init for the main process: starts Umeng's common SDK (and with it UMCrash), registers
     * for pushes and hands offline messages to [onOfflineMessage]. The WeChat key and file
     * provider serve WeChat sharing, which the share module does through the system share sheet.
     */
    fun init(context: Context, appKey: String, appName: String, pushSecret: String, wxKey: String,
             wxSecret: String, fileProvider: String, onOfflineMessage: (String) -> Unit) {
        UMConfigure.init(context, appKey, ChannelProvider.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, pushSecret)
        val pushAgent = PushAgent.getInstance(context)
        pushAgent.setMessageHandler { onOfflineMessage(it) }
        pushAgent.register(UmengPushCallback(context))
    }

    fun getPushToken(context: Context): String = PreferenceStore[context, TOKEN_PREF_KEY, ""]
}
