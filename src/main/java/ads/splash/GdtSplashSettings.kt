/*
 * Holds mutable, process-wide splash settings grouped into nested singleton objects. Values that
 * come from AdSettings are read once, when each object is first accessed; later changes only
 * happen through direct assignment.
 */
package ads.splash

import ad.config.AdSettings
import cn.briletia.core.gdt.provider.GdtProviderSplash
import com.qq.e.ads.cfg.DownAPPConfirmPolicy

open class GdtSplashSettings : GdtProviderSplash() {

    object SplashDelay {
        var delayMillis = AdSettings.getDefaultDelayMillis()
    }

    object SplashLimit {
        var limit = AdSettings.AdIntSettings.getSplashLimit()
    }

    object SplashConfig {
        var enabled = true
        var skipEnabled = false
        var countdown = 1
        var fetchTimeout = 0
        var loadTimeout = 0

        // 下载确认选项
        var downloadPolicy = DownAPPConfirmPolicy.Default
        /**
         * Falls back to -1 when no primary id is configured, and secondaryId falls back to -2.
         */
        var primaryId: Int = AdSettings.AdIdSettings.getPrimaryId() ?: -1

        var secondaryId: Int = AdSettings.AdIdSettings.getSecondaryId() ?: -2
    }

    object SplashFlags {
        var active = true
        var priority = 1
        var retryCount = 0
        var retryLimit = 0
    }
}
