package app.ui.dialog

import permissions.PermissionCallback

/**
 * Both outcomes call l0, report the result, then clear listener so a repeat callback reports
 * nothing.
 */
class LocationPermissionCallback(private val owner : LocationPermissionDialog) : PermissionCallback {
    override fun onDenied() {
        owner.apply {
            l0()
            listener?.onResult(false)
            listener = null
        }
    }

    override fun onGranted() {
        owner.apply {
            l0()
            listener?.onResult(true)
            listener = null
        }
    }
}
