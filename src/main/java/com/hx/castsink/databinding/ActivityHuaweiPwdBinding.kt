package com.hx.castsink.databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.HorizontalGridView
import unics.rval.RvalVerticalGridView

/** The views of activity_huawei_pwd: the input slots, the number pad and its buttons. */
class ActivityHuaweiPwdBinding(
    val root: ConstraintLayout,
    val deleteButton: LinearLayout,
    val confirmButton: TextView,
    val titleText: TextView,
    val inputLayout: LinearLayout,
    val inputGrid: HorizontalGridView,
    val numberGrid: RvalVerticalGridView,
)
