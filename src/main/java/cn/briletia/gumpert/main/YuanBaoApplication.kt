/*
 * Application class that hooks crash monitoring, module setup, crash reporting and user-agent
 * lookup into the lifecycle and template methods of BaseApplication.
 */
package cn.briletia.gumpert.main

import android.content.Context

import app.base.AppInitializer
import app.base.CrashHandler
import app.crash.monitor.CrashMonitor

import cn.briletia.gumpert.common.base.BaseApplication

class YuanBaoApplication : BaseApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, which Android runs before onCreate, so the monitor is
        // already active while the later startup work runs.
        CrashMonitor.install(base, CrashHandler())
    }

    override fun onCreate() {
        super.onCreate()
        // Called after super.onCreate, so BaseApplication's own setup finishes before the modules
        // start.
        AppInitializer.initModules(this@YuanBaoApplication)
    }

    override fun initCrashReport() {
        AppInitializer.initBugly(this)
    }

    override fun initUserAgent() {
        AppInitializer.getBrowserUserAgent(this@YuanBaoApplication)
    }

}
