/*
 * As a function object it can be passed wherever a () -> DeviceNameFragment is expected.
 */
package app.home

import app.ui.dialog.DeviceNameFragment

/**
 * Every call returns a new DeviceNameFragment; nothing is cached.
 */
object DeviceNameFragmentFactory : () -> DeviceNameFragment {
    override fun invoke(): DeviceNameFragment = DeviceNameFragment()
}
