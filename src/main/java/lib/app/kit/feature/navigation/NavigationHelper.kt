/*
 * Builds a geo: URI from the coordinates and an encoded label, then starts a viewer for it. If no
 * app handles it, the call does nothing.
 */
package lib.app.kit.feature.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands a destination to the device's map app.
 */
object NavigationHelper {
    fun navigate(context: Context, lat: Double, lng: Double, name: String) {
        // For example, 39.9, 116.4 and "A B" give geo:39.9,116.4?q=39.9,116.4(A%20B).
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng(${Uri.encode(name)})"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
        }
    }
}
