/*
 * Reads app and device facts: name, version and channel from the package manager, and device ids
 * from system settings and services. The id, channel and version-name getters return an empty
 * string where the system gives null, and the phone ids also return one where the call fails.
 */
package app.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.pm.PackageInfoCompat

object DeviceUtil {

    /**
     * Flags 0 asks only for the basic package info of this app.
     */
    private fun packageInfo(context: Context) =
        context.packageManager.getPackageInfo(context.packageName, 0)

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getAppVersionName(context: Context): String = packageInfo(context).versionName ?: ""

    fun getAppVersion(context: Context): String = getAppVersionName(context)

    /**
     * Reads the long version code and keeps only its low 32 bits through toInt.
     */
    fun getVersionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(packageInfo(context)).toInt()

    /** The channel the build was made for, from the manifest's UMENG_CHANNEL meta-data. */
    fun getAppChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("UMENG_CHANNEL") ?: ""

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Gets the Wi-Fi service through the application context. A null connectionInfo gives an empty
     * string.
     */
    @SuppressLint("HardwareIds")
    fun getMac(context: Context): String =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .connectionInfo?.macAddress ?: ""

    // The phone identities need READ_PHONE_STATE; without it they are sent empty.
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getImei(context: Context): String =
        runCatching { telephony(context).deviceId }.getOrNull() ?: ""

    /**
     * As with getImei, runCatching catches a failed call, such as a missing permission, and the
     * result becomes an empty string.
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getImsi(context: Context): String =
        runCatching { telephony(context).subscriberId }.getOrNull() ?: ""

    private fun telephony(context: Context) =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
}
