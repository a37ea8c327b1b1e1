package app.ktx.permission

import cn.briletia.core.utils.ext.permission.PermissionsCallback

/**
 * Gives each request its own code and keeps its callbacks for the result.
 */
object PermissionRequestCodes {

    private val callbacks = mutableMapOf<Int, PermissionsCallback>()

    @Synchronized
    fun register(callback: PermissionsCallback): Int {
        val requestCode = callbacks.size + 1
        callbacks[requestCode] = callback
        return requestCode
    }

    @Synchronized
    fun getCallback(requestCode: Int): PermissionsCallback? = callbacks[requestCode]
}
