package com.hx.castsink.databinding

import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of dialog_custom_device_name. */
class DeviceNameBinding(
    val root: ConstraintLayout,
    val nameInput: EditText,
    val cancel: TextView,
    val confirm: TextView,
)
