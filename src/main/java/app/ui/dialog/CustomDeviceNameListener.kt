/*
 * Saves a submitted custom name, applies it as the device name with the custom id, then marks the
 * list's last row as selected in the owning fragment.
 */
package app.ui.dialog

import com.hx.castsink.R
import com.hx.castsink.data.GlobalRepository
import settings.AppSettings

class CustomDeviceNameListener(private val fragment: DeviceNameFragment) : DeviceNameDialog.OnNameSubmittedListener {
    override fun onNameSubmitted(name: String) {
        AppSettings.store.putString("device_name_custom", name)
        GlobalRepository.changeDeviceName(name, R.id.btn_custom)
        // The custom entry is the last item of the list
        fragment.binding.vgvDeviceName.run {
            // Stops when the adapter is missing or has no items; if the last row has no attached
            // view, the selection is left unchanged.
            val itemCount = adapter?.itemCount?.takeIf { it > 0 } ?: return@run
            layoutManager?.findViewByPosition(itemCount - 1)?.let {
                DeviceNameFragment.updateSelection(fragment, it)
            }
        }
    }
}
