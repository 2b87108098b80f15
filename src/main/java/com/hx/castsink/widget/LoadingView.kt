package com.hx.castsink.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.hx.castsink.R

/** A spinner: [indicator] turns with [loadingAnimation] while something loads. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val indicator = ImageView(context).apply { setImageResource(R.drawable.ic_loading) }

    val loadingAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.loading)

    init {
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
