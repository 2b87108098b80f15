package com.hx.castsink.data.model

import androidx.annotation.Keep

/**
 *   @desc: 推荐应用
 */

@Keep
data class RecommendAM(
    val icon: String?,
    val name: String?,
    val desc: String?,
    val bgImg: String?
)
