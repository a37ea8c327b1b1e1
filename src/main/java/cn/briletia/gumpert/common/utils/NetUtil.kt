/*
 * Reports network state from the active connection through ConnectivityManager: whether it is
 * connected, and whether it is Wi-Fi, mobile or something else. getConnectionType and
 * getNetworkName take their context from ContextProvider, so ContextProvider.init must have run
 * first. isNetworkAvailable takes a context instead.
 */
package cn.briletia.gumpert.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import cn.briletia.gumpert.common.base.ContextProvider

object NetUtil {

    /**
     * value is the lowercase text form, such as "wifi" for WIFI.
     */
    enum class ConnectionType(val value: String) { NONE("none"), WIFI("wifi"), MOBILE("mobile"), OTHER("other") }

    private fun connectivity(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isNetworkAvailable(context: Context): Boolean =
        connectivity(context).activeNetworkInfo?.isConnected == true

    /** The mobile operator's name, empty without a SIM. */
    fun getNetworkName(): String =
        (ContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            .networkOperatorName ?: ""

    fun getConnectionType(): ConnectionType {
        val info = connectivity(ContextProvider.getContext()).activeNetworkInfo
        return when {
            // No active network and an active but unconnected one both give NONE. Any connected
            // type other than Wi-Fi or mobile, such as ethernet, gives OTHER.
            info == null || !info.isConnected -> ConnectionType.NONE
            info.type == ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI
            info.type == ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE
            else -> ConnectionType.OTHER
        }
    }
}
