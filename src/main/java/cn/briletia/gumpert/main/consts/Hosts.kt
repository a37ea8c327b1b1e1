/*
 * Picks the API host from string resources. An api_env of "test" selects the test host; "online"
 * or any other value selects the online host.
 */
package cn.briletia.gumpert.main.consts

import cn.briletia.gumpert.main.R

import cn.briletia.gumpert.common.base.BaseApplication

object Hosts {
    /**
     * Both hosts are read lazily, so BaseApplication.CONTEXT must be set before first use.
     */
    private val ONLINE_HOST: String by lazy {
        BaseApplication.CONTEXT.getString(R.string.online_host)
    }

    private val TEST_HOST: String by lazy {
        BaseApplication.CONTEXT.getString(R.string.test_host)
    }

    fun getHost(): String = if (Hosts.isOnlineMode()) Hosts.ONLINE_HOST else Hosts.TEST_HOST


    /**
     * The mode is read again on every call and is not cached.
     */
    fun isOnlineMode(): Boolean {
        val mode = BaseApplication.CONTEXT.getString(R.string.api_env)
        return when (mode) {
            "online" -> true
            "test" -> false
            else -> true
        }
    }

}
