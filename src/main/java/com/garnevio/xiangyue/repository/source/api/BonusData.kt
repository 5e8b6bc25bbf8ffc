/*
 * Wraps one integer, msg_point_multiple, kept from shrinking by @Keep.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
data class BonusData(
    val msg_point_multiple: Int
)
