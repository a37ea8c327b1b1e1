package app.common.utils.ktx

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionSettings {

    /**
     * Opens this app's page in the system settings, where its permissions can be turned on.
     */
    fun settingsIntent(activity: Activity): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
}
