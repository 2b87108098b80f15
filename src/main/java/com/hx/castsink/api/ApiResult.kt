/*
 * Carries a server reply's code, message and payload, with helpers that treat only code 0 as
 * success.
 */
package com.hx.castsink.api

import androidx.annotation.Keep

@Keep
data class ApiResult<T>(
    val code: Int,
    val msg: String?,
    val data: T
) {
    companion object {
        const val CODE_SUCCESS = 0
    }

    /**
     * On failure throws ApiException holding this result; on success returns itself so calls can
     * chain.
     */
    fun checkOrThrow(): ApiResult<T> {
        if (code != CODE_SUCCESS) {
            throw ApiException(this)
        }
        return this
    }

    fun checkOrNull(): ApiResult<T>? {
        return if (code == CODE_SUCCESS) {
            this
        } else {
            null
        }
    }
}
