/*
 * Supplies a new DeviceNameDialog on each call to invoke.
 */
package app.ui.dialog

object CustomDeviceNameDialogFactory : () -> DeviceNameDialog {
    override fun invoke(): DeviceNameDialog {
        return DeviceNameDialog()
    }
}
