/*
 * Sets the static instance first, so CONTEXT works for everything started afterwards. It then runs
 * crash reporting, the initializer's create and start hooks, and the user agent, in that order.
 */
package cn.briletia.gumpert.common.base

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager

/**
 * Runs the app's initializer, named by the application's "app_initializer" meta-data in the
 * manifest (a Kotlin object extending [BaseAppInitializer]).
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        initCrashReport()
        val initializer = loadInitializer()
        initializer.onAppCreate(this)
        initializer.onAppStart(this)
        initUserAgent()
    }

    open fun initCrashReport() {}

    open fun initUserAgent() {}

    private fun loadInitializer(): BaseAppInitializer {
        val name = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData.getString("app_initializer")
        // The INSTANCE field is how a Kotlin object exposes its singleton to Java. If the
        // meta-data entry is missing, name is null and !! throws, which stops start-up.
        return Class.forName(name!!).getField("INSTANCE").get(null) as BaseAppInitializer
    }

    companion object {
        lateinit var instance: BaseApplication
            private set

        val CONTEXT: Context
            get() = instance
    }
}
