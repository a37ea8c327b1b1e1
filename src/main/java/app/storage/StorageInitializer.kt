package app.storage

import android.app.Application

/**
 * The e-commerce partner (supplier 5) whose pages SearchDialog opens; it keeps the application
 * to start them from.
 */
object StorageInitializer {

    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }
}
