package cn.briletia.core.utils.ext.permission

import app.ktx.permission.PermissionRequest

/**
 * onRationale comes before a request, for permissions denied earlier; the others report its result.
 */
interface PermissionsCallback {

    fun onGranted()

    fun onDenied(permissions: List<String>)

    fun onRationale(request: PermissionRequest)

    fun onNeverAskAgain(permissions: List<String>)
}
