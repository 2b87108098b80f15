package com.hx.castsink.databinding

import android.widget.FrameLayout
import com.huawei.castpluskit.HiSightSurfaceView

/** The views of activity_huawei_play: the projection surface. */
class PlayBinding(val root: FrameLayout, val surface: HiSightSurfaceView)
