package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class GreetEntity(
    val cardList: String? = null,
    /** Seconds until the next batch greeting may be sent. */
    val countDownTime: Int? = null
)
