package lib.device.id.oaid

import android.content.Context

/**
 * The OAID is issued by the phone maker's identifier service; a device without one (as here)
 * has none, and the header goes out empty.
 */
object OaidHelper {

    @JvmStatic
    fun getOAID(context: Context): String = ""
}
