package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UpLoadChat(
    val uid: Any? = null,
    val arg2: Any? = null
)
