/*
 * Fan and following counts, fans_incr and following_status, all 0 by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class LikeNumsResult(
    val fans_num: Int = 0,
    val following_nums: Int = 0,
    val fans_incr: Int = 0,
    val following_status: Int = 0
)
