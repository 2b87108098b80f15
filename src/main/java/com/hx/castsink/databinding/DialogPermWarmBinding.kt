package com.hx.castsink.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** The views of dialog_perm_warm, the location permission dialog. */
class DialogPermWarmBinding(
    val root: FrameLayout,
    val cancel: TextView,
    val content: TextView,
    val confirm: View,
)
