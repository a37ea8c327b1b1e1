package app.storage

import android.app.Application
import app.client.core.common.router.ECommerceNavigator

/**
 * The e-commerce partner (supplier 5) whose pages SearchDialog opens; it keeps the application
 * to start them from.
 */
object StorageInitializer {

    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    /** The partner's app is not on this device, so its page opens in the app's own browser. */
    fun navigate(url: String) {
        ECommerceNavigator.openUrl(application, url)
    }
}
