/*
 * Inflates dialog_set_name with no parent and keeps its root together with the device-name grid.
 */
package com.hx.castsink.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.hx.castsink.R

/** The views of dialog_set_name, the device-name list. */
class DialogSetNameBinding(val root: View, val vgvDeviceName: VerticalGridView) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogSetNameBinding {
            val view = inflater.inflate(R.layout.dialog_set_name, null, false)
            // The grid is looked up once here by its id.
            return DialogSetNameBinding(view, view.findViewById(R.id.vgvDeviceName))
        }
    }
}
