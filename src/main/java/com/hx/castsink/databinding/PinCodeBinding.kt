package com.hx.castsink.databinding

import android.widget.LinearLayout
import android.widget.TextView

/** The views of activity_huawei_pin_code: the phone's name and the six PIN digits. */
class PinCodeBinding(
    val root: LinearLayout,
    val deviceNameText: TextView,
    val pinDigit1: TextView,
    val pinDigit2: TextView,
    val pinDigit3: TextView,
    val pinDigit4: TextView,
    val pinDigit5: TextView,
    val pinDigit6: TextView,
)
