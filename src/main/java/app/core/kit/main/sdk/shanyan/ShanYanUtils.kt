package app.core.kit.main.sdk.shanyan

import h.g.a.a_2

object ShanYanUtils {
    /** One-click login can open only once the SDK has the carrier's phone number. */
    fun isAvailable(): Boolean = a_2.b().isPhoneInfoReady
}
