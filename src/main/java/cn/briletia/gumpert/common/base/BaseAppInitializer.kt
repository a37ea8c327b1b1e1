/*
 * Base for the app's start-up hooks and two helpers they share: a main-process check and a stored
 * privacy-consent flag. The flag defaults to false, and this class only ever sets it to true.
 */
package cn.briletia.gumpert.common.base

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import app.core.client.common.util.storage.preference.PreferenceStore

/**
 * The app's start-up hooks, called by [BaseApplication].
 */
abstract class BaseAppInitializer {

    abstract fun onAppInit()

    abstract fun onAppCreate(application: BaseApplication)

    abstract fun onAppStart(application: BaseApplication)

    abstract fun onAppEnd(application: BaseApplication)

    fun isMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val process = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }
        // A process missing from the running list, or a null list, counts as the main process.
        return process == null || process.processName == context.packageName
    }

    fun hasAgreedPrivacy(context: Context): Boolean = PreferenceStore[context, PREF_PRIVACY_AGREED, false]

    fun agreePrivacy(context: Context) = PreferenceStore.put(context, PREF_PRIVACY_AGREED, true)

    private companion object {
        const val PREF_PRIVACY_AGREED = "PREF_PRIVACY_AGREED"
    }
}
