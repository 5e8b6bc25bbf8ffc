package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The call-duration rewards of a video call: each step and the reward kind (1 diamonds, else crystals). */
@Keep
class VideoTaskData(
    val reward_config: List<RewardConfigBean> = emptyList(),
    val reward_type: Int = 0
)
