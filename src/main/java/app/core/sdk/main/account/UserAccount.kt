/*
 * Keeps the server's app config in a volatile field that a background load fills. tabs and
 * hostWhiteList return empty lists until the first load succeeds.
 */
package app.core.sdk.main.account

import app.common.core.main.model.repository.MainPageRepository
import cn.briletia.gumpert.common.coroutine.AppScope
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.events.AppConfigReadyEvent
import cn.briletia.gumpert.main.model.beans.AppConfig
import cn.briletia.gumpert.main.model.beans.TabInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch
import user.account.AccountRepository

/**
 * The app config the server sends, loaded at first use; reload() fetches it again.
 */
object UserAccount {

    @Volatile
    private var config: AppConfig? = null

    /**
     * The first use of the object starts the load.
     */
    init {
        reload()
    }

    fun reload() {
        AppScope.launch {
            val result = MainPageRepository.getAppConfig()
            if (result is APIResult.Success) {
                config = result.data
                // Posted only on success, so listeners can read the tabs again once the config is
                // in. A failed load keeps the old config and posts nothing.
                LiveEventBus.get(AppConfigReadyEvent::class.java).post(AppConfigReadyEvent())
            }
        }
    }

    fun tabs(): List<TabInfo> = config?.tabs ?: listOf()

    fun hostWhiteList(): List<String> = config?.search_white_domains ?: listOf()

    fun isLogin(): Boolean = AccountRepository.isLoggedIn()
}
