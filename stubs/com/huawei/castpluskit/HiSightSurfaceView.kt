// Stand-in for the Huawei cast kit's HiSightSurfaceView: the surface a projection is drawn on.
package com.huawei.castpluskit

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

class HiSightSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs)
