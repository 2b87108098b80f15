// Stand-in for the permission library's request fragment (com.hjq.permissions, not served here).
package com.hjq.permissions

import android.app.Fragment
import android.content.pm.PackageManager

/**
 * A headless fragment that asks for the permissions in its "request_permissions" argument, tells
 * [callback] the outcome and removes itself.
 */
@Suppress("DEPRECATION")
class PermissionPageFragment : Fragment() {
    var callback: OnPermissionPageCallback? = null

    /** Set, the permissions are asked through the system dialog; unset, only their current grant is reported. */
    var requestFlag = false

    private var requested = false

    override fun onResume() {
        super.onResume()
        if (requested) return
        requested = true
        val permissions = arguments?.getStringArrayList("request_permissions").orEmpty()
        if (permissions.isEmpty() || !requestFlag) {
            finish(permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED })
        } else {
            requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        finish(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    private fun finish(granted: Boolean) {
        val result = callback
        callback = null
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        if (granted) result?.onGranted() else result?.onDenied()
    }

    private companion object {
        const val REQUEST_CODE = 1025
    }
}
