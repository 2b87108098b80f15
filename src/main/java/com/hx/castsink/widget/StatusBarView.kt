package com.hx.castsink.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/** The home screen's status bar; [views] are its items, which the home screen's focus follows. */
class StatusBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val views: MutableList<View> = mutableListOf()
}
