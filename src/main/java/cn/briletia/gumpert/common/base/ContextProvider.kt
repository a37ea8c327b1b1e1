package cn.briletia.gumpert.common.base

import android.content.Context

/**
 * The application context for code that has none at hand; set by ModuleInitializer.
 */
object ContextProvider {

    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getContext(): Context = appContext
}
