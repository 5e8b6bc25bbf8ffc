package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One reward step: the call seconds it needs and the reward given. */
@Keep
data class RewardConfigBean(
    val left_interval: Int = 0,
    val reward: Int = 0
)
