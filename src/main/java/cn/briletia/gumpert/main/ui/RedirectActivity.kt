/*
 * Trampoline for a push target: reads the target url and whether the splash should come first,
 * starts the next screen, then finishes at once.
 */
package cn.briletia.gumpert.main.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.briletia.gumpert.main.ui.splash.SplashActivity
import cn.briletia.gumpert.main.utils.YuanBaoRouter

/**
 * Opens a push message's target: through the splash when asked, else straight through the router.
 */
class RedirectActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing url becomes an empty string, which is still passed on.
        val url = intent.getStringExtra(EXTRA_PUSH_TARGET_URL) ?: ""
        if (intent.getBooleanExtra(EXTRA_NEED_SHOW_SPLASH, false)) {
            startActivity(Intent(this, SplashActivity::class.java)
                .putExtra(SplashActivity.EXTRA_REDIRECT_URL, url))
        } else {
            YuanBaoRouter.openUrl(this, url)
        }
        // Both branches finish this activity, so it never stays behind the screen it started.
        finish()
    }

    companion object {
        const val EXTRA_PUSH_TARGET_URL = "push_target_url"
        const val EXTRA_NEED_SHOW_SPLASH = "need_show_splash"
    }
}
