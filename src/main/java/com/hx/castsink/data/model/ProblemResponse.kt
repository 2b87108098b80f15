package com.hx.castsink.data.model

import androidx.annotation.Keep

/**
 *   @desc: 问题响应对象
 */

@Keep
data class ProblemResponse(
    val errCode: Int,
    val version: Int,
    val data: List<ProblemInfo>
)
