package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class VideoTaskData(
    val reward_config: String? = null,
    val reward_type: Int? = null
)
