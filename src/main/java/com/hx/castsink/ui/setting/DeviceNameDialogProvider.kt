/*
 * Function object that builds a new DeviceNameFragment each time showDialog calls it.
 */
package com.hx.castsink.ui.setting

import androidx.fragment.app.DialogFragment
import app.ui.dialog.DeviceNameFragment

object DeviceNameDialogProvider : () -> DialogFragment {

    override fun invoke(): DialogFragment {
        return DeviceNameFragment()
    }

}
