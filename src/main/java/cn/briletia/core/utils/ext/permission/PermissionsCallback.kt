package cn.briletia.core.utils.ext.permission

import app.core.utils.ext.permission.support.PermissionError

/**
 * One request may trigger both onShowRationale and onDenied before nothing else.
 */
interface PermissionsCallback {

    fun onGranted()

    fun onError(error: PermissionError)

    fun onDenied(deniedPermissions: List<String>)

    fun onShowRationale(rationalePermissions: List<String>)
}
