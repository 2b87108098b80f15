package com.hx.castsink.data.model

import androidx.annotation.Keep

/**
 *   @desc: 问题
 */

@Keep
data class ProblemInfo(
    val problem: String?,
    val answer: String?
)
