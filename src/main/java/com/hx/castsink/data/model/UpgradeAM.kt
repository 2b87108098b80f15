/*
 * Describes one upgrade; type 2 counts as forced, 1 as suggested, and hasUpdate is true for
 * either, false for any other type.
 */
package com.hx.castsink.data.model

import androidx.annotation.Keep

/**
 *   @desc: 升级应用
 */

@Keep
class UpgradeAM(
    val fileMd5: String,
    val fileSize: Long,
    val fileUrl: String,
    val packageName: String,
    val type: Int,
    val versionCode: Long,
    val versionMessage: String,
    val versionName: String
) {
    fun hasUpdate(): Boolean {
        return isForce() || isSuggest()
    }

    fun isForce(): Boolean {
        return type == 2
    }

    fun isSuggest(): Boolean {
        return type == 1
    }
}
