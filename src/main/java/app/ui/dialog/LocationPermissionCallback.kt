package app.ui.dialog

import com.hjq.permissions.OnPermissionPageCallback

/**
 * Both outcomes dismiss the dialog, report the result, then clear listener so a repeat callback reports
 * nothing.
 */
class LocationPermissionCallback(private val owner : LocationPermissionDialog) : OnPermissionPageCallback {
    override fun onDenied() {
        owner.apply {
            dismiss()
            listener?.onResult(false)
            listener = null
        }
    }

    override fun onGranted() {
        owner.apply {
            dismiss()
            listener?.onResult(true)
            listener = null
        }
    }
}
