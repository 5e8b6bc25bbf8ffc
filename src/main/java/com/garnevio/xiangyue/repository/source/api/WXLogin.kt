package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class WXLogin(
    var state: Int,
    var info: Any?,
    var message: String?
)
