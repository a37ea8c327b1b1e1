/*
 * Passes the application on to ContextProvider at init.
 */
package app.ktx.module

import android.app.Application
import cn.briletia.gumpert.common.base.ContextProvider

object ModuleInitializer {

    fun init(application: Application) {
        ContextProvider.init(application)
    }
}
