/*
 * Carries one failure time value, fail_time, as a Long.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
data class UserPhotoFail(
    val fail_time: Long
)
