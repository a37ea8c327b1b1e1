/*
 * Resolves the API base host from string resources. The api_env resource decides between the
 * online and test host, and each host string is read once and then cached.
 */
package app.config.url

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.R

object Hosts {
    private val onlineHost = lazy { BaseApplication.CONTEXT.getString(R.string.online_host) }

    private val testHost = lazy { BaseApplication.CONTEXT.getString(R.string.test_host) }

    private fun getOnlineHost() = onlineHost.value

    private fun getTestHost() = testHost.value

    fun getHost(): String = if (isOnlineMode()) {
        getOnlineHost()
    } else {
        getTestHost()
    }

    /**
     * Only "test" selects test mode; "online" and any other value fall back to online. The
     * resource is read again on every call rather than cached.
     */
    fun isOnlineMode(): Boolean {
        return when (BaseApplication.CONTEXT.getString(R.string.api_env)) {
            "online" -> true
            "test" -> false
            else -> true
        }
    }
}
