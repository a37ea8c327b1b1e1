/*
 * Holds the permissions pending a rationale, with their fragment and request code;
 * requestPermissions resumes the request after the rationale is shown.
 */
package app.ktx.permission

import cn.briletia.core.utils.ext.permission.KtxPermissionFragment

data class PermissionRequest(val permissionFragment: KtxPermissionFragment,
                             val permissions: List<String>,
                             val requestCode: Int) {

    fun requestPermissions() {
        permissionFragment.requestPermissionsByFragment(permissions.toTypedArray(), requestCode)
    }

}
