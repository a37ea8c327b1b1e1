/*
 * Adapts PermissionsCallback to a DSL: the four setter functions store lambdas, and the four
 * overrides invoke them. Every lambda defaults to a no-op, so an outcome the caller never set is
 * ignored. Calling a setter twice keeps the last lambda.
 */
package app.ktx.permission

import cn.briletia.core.utils.ext.permission.PermissionsCallback

/**
 * 权限回调
 */
class PermissionCallbacks : PermissionsCallback {
    var onGrantedCallback: () -> Unit = {}
    var onDeniedCallback: (permissions: List<String>) -> Unit = {}
    var onRationaleCallback: (request: PermissionRequest) -> Unit = {}
    var onNeverAskAgainCallback: (permissions: List<String>) -> Unit = {}

    fun onGranted(func: () -> Unit) {
        onGrantedCallback = func
    }

    fun onNeverAskAgain(func: (permissions: List<String>) -> Unit) {
        onNeverAskAgainCallback = func
    }

    fun onRationale(func: (request: PermissionRequest) -> Unit) {
        onRationaleCallback = func
    }

    fun onDenied(func: (permissions: List<String>) -> Unit) {
        onDeniedCallback = func
    }

    override fun onGranted() {
        onGrantedCallback()
    }

    override fun onDenied(permissions: List<String>) {
        onDeniedCallback(permissions)
    }

    override fun onRationale(request: PermissionRequest) {
        onRationaleCallback(request)
    }

    override fun onNeverAskAgain(permissions: List<String>) {
        onNeverAskAgainCallback(permissions)
    }
}
