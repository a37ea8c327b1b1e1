/*
 * Resolves the ObviTro app key, secret, media id and per-position names from Android string
 * resources, picking between two resource sets with Hosts.isOnlineMode(). No value is cached: each
 * call checks the mode again and reads BaseApplication.instance at that moment, so a mode change
 * shows up on the next call. The calls need no set order, as none depends on another.
 */
package app.obvitro

import app.config.url.Hosts
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.consts.obvitro.ObviTroPositions
import cn.briletia.gumpert.main.consts.obvitro.ObviTroPositions.*

// Online mode uses the production ObviTro values, otherwise the test values.
object ObviTroConfig {

    // Both branches name R.string fields, so the online and the test resource must each exist for
    // the build to compile.
    fun getAppKey(): String {
        return if (Hosts.isOnlineMode())
            BaseApplication.instance.getString(R.string.obvitro_key)
        else
            BaseApplication.instance.getString(R.string.obvitro_test_key)
    }

    // Uses the same mode switch as getAppKey, here for the secret resource pair.
    fun getAppSecret(): String {
        return if (Hosts.isOnlineMode())
            BaseApplication.instance.getString(R.string.obvitro_secret)
        else
            BaseApplication.instance.getString(R.string.obvitro_test_secret)
    }

    fun getMediaId(): String {
        return if (Hosts.isOnlineMode())
            BaseApplication.instance.getString(R.string.obvitro_media_id)
        else
            BaseApplication.instance.getString(R.string.obvitro_test_media_id)
    }

    // Each position maps to its own pair of resources; for example, SPLASH gives
    // obvitro_pos_splash online and obvitro_pos_test_splash otherwise.
    fun getPositionName(position: ObviTroPositions): String {
        // The when is the return value and has no else branch, so every ObviTroPositions value
        // needs a branch here; a new position does not compile until one is added.
        return when (position) {
            SPLASH -> if (Hosts.isOnlineMode())
                BaseApplication.instance.getString(R.string.obvitro_pos_splash)
            else
                BaseApplication.instance.getString(R.string.obvitro_pos_test_splash)
            EVENT_DIALOG -> if (Hosts.isOnlineMode())
                BaseApplication.instance.getString(R.string.obvitro_pos_event_dialog)
            else
                BaseApplication.instance.getString(R.string.obvitro_pos_test_event_dialog)
            MINE_BANNER -> if (Hosts.isOnlineMode())
                BaseApplication.instance.getString(R.string.obvitro_pos_mine_banner)
            else
                BaseApplication.instance.getString(R.string.obvitro_pos_test_mine_banner)
            MINE_SERVICES -> if (Hosts.isOnlineMode())
                BaseApplication.instance.getString(R.string.obvitro_pos_mine_service)
            else
                BaseApplication.instance.getString(R.string.obvitro_pos_test_mine_service)
            GOODS_RECOMMEND -> if (Hosts.isOnlineMode())
                BaseApplication.instance.getString(R.string.obvitro_pos_goods_recommend)
            else
                BaseApplication.instance.getString(R.string.obvitro_pos_test_goods_recommend)
            // A new position follows this pattern and needs both an online and a test string
            // resource.
            NEWS -> if (Hosts.isOnlineMode())
                BaseApplication.instance.getString(R.string.obvitro_pos_news)
            else
                BaseApplication.instance.getString(R.string.obvitro_pos_test_news)
        }
    }

}
