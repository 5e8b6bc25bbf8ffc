/*
 * Holds one nullable msg string and no other fields.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserSettingCertTip(
    val msg: String? = null
)
