package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile

@Keep
class GreetEntity(
    val cardList: List<GSProfile>? = null,
    /** Seconds until the next batch greeting may be sent. */
    val countDownTime: Int? = null
)
