package app.ui.dialog

/** One entry of the device-name list: the name shown and the view id it is stored under. */
data class DeviceNameItem(val name: String, val id: Int)
