/*
 * A nullable content text plus unclaimed_reward, a count that defaults to zero.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class TaskContent(
    val content: String? = null,
    val unclaimed_reward: Int = 0
)
