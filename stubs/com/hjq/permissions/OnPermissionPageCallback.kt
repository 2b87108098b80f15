// Stand-in for the permission library's result callback (com.hjq.permissions, not served here).
package com.hjq.permissions

/** Told once whether the requested permissions were all granted. */
interface OnPermissionPageCallback {
    fun onGranted()

    fun onDenied()
}
