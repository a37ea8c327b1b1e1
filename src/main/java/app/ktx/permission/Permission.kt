/*
 * Extension helpers for Android runtime permissions. requestPermissionsWithCallbacks builds a
 * PermissionCallbacks from a DSL block and registers it for a request code. It drops permissions
 * that are already granted and splits the rest into those that need a rationale and those that
 * don't. Rationale permissions go to onRationale as a PermissionRequest the caller can resume
 * later. The others are requested at once through a headless KtxPermissionFragment, which is
 * looked up or added under TAG.
 */
package app.ktx.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.briletia.core.utils.ext.permission.KtxPermissionFragment

/**
 * Uses the fixed request code 255 and has no callbacks, so results arrive in the activity's own
 * onRequestPermissionsResult.
 */
fun FragmentActivity.requestPermissions(vararg permissions: String) {
    ActivityCompat.requestPermissions(this, permissions, 255)
}

/**
 * 申请多个权限
 */
fun FragmentActivity.requestPermissionsWithCallbacks(permissions: Array<out String>,
                                                     callbacks: PermissionCallbacks.() -> Unit) {
    val permissionCallbacks = PermissionCallbacks().apply(callbacks)
    // 注册/获取requestCode
    val requestCode = PermissionRequestCodes.register(permissionCallbacks)

    // 过滤出尚未获得的权限
    val permissionsToRequest = mutableListOf<String>()
    for (permission in permissions) {
        if (!hasPermission(this, permission)) {
            permissionsToRequest.add(permission)
        }
    }
    // 如果权限都已经授予过了,直接返回
    if (permissionsToRequest.isEmpty()) {
        permissionCallbacks.onGranted()
        return
    }

    // A mixed request can take both paths. For example, CAMERA needing a rationale and LOCATION
    // not fires onRationale and also a fragment request, both under the same requestCode.
    val showRationale = mutableListOf<String>()
    val noRationale = mutableListOf<String>()
    for (permission in permissionsToRequest) {
        // 展示请求原因Rationale
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showRationale.add(permission)
        } else {
            noRationale.add(permission)
        }
    }

    // 对于展示rationale 回调onRationale
    if (showRationale.isNotEmpty()) {
        val permissionFragment = getPermissionFragment(this)
        permissionCallbacks.onRationale(
                PermissionRequest(permissionFragment, showRationale, requestCode)
        )
    }

    // 申请权限
    if (noRationale.isNotEmpty()) {
        val permissionFragment = getPermissionFragment(this)
        permissionFragment.requestPermissionsByFragment(noRationale.toTypedArray(), requestCode)
    }
}

fun getPermissionFragment(activity: FragmentActivity): KtxPermissionFragment {
    // The tag lookup lets repeated calls reuse one fragment. commitNow attaches a new fragment
    // synchronously, so it can issue requests as soon as it is returned.
    var permissionFragment = activity.supportFragmentManager.findFragmentByTag(TAG) as KtxPermissionFragment?
    if (permissionFragment == null) {
        permissionFragment = KtxPermissionFragment()
        activity.supportFragmentManager.beginTransaction().add(permissionFragment, TAG)
                .commitNow()
    }
    return permissionFragment
}

/**
 * Below API 23, permissions are granted at install time, so this returns true without checking.
 */
fun hasPermission(activity: Activity, permission: String): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
            activity, permission) == PackageManager.PERMISSION_GRANTED
}

fun hasPermission(context: Context, permission: String): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
        context, permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * A top-level public constant, shared as the fragment tag across this package.
 */
const val TAG = "ktx"
