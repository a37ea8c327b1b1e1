package cn.briletia.core.utils.ext.permission

import android.content.pm.PackageManager
import android.os.Bundle

import androidx.fragment.app.Fragment

import app.ktx.permission.PermissionRequestCodes

import java.util.ArrayList

/**
 * Fragment for handling runtime permissions
 */
class KtxPermissionFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained across configuration changes, so one instance stays attached to receive the
        // pending permission result.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permissionDenied = ArrayList<String>()
        val permissionNeedRationale = ArrayList<String>()
        val permissionGranted = ArrayList<String>()
        // Entries in grantResults line up by index with permissions; any value other than
        // PERMISSION_DENIED counts as granted.
        permissions.onEachIndexed { index, permission ->
            when (grantResults[index]) {
                // permission denied
                PackageManager.PERMISSION_DENIED -> {
                    if (shouldShowRequestPermissionRationale(permission))
                        permissionNeedRationale.add(permission)
                    else
                        permissionDenied.add(permission)
                }
                // permission granted
                else -> {
                    permissionGranted.add(permission)
                }
            }
        }
        val callback = PermissionRequestCodes.getCallback(requestCode)
        // A denial that can still show a rationale is a plain denial; one that cannot was made with
        // "don't ask again". Both can fire for one request. onGranted fires only when neither list
        // has entries, including for an empty request. Without a stored callback for requestCode,
        // nothing is reported.
        if (permissionNeedRationale.isNotEmpty() && callback != null)
            callback.onDenied(permissionNeedRationale)
        if (permissionDenied.isNotEmpty() && callback != null) callback.onNeverAskAgain(permissionDenied)
        if (permissionNeedRationale.isEmpty() && permissionDenied.isEmpty() && callback != null)
            callback.onGranted()
    }

    fun requestPermissionsByFragment(
        permissions: Array<out String>,
        requestCode: Int
    ) {
        requestPermissions(permissions, requestCode)
    }

}
