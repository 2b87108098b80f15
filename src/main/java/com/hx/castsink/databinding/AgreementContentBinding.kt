package com.hx.castsink.databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hx.castsink.widget.LoadingView

/** The views of dialog_agreement_content. */
class AgreementContentBinding(
    val root: LinearLayout,
    val content: TextView,
    val title: TextView,
    val loadingLayout: FrameLayout,
    val loadingView: LoadingView,
)
