package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One greeting video of the user: review state (stat) and whether it is the default (buss_type 1). */
@Keep
class ChatVideo(
    var id: Long = 0,
    var url: String? = null,
    var stat: Int = 0,
    var buss_type: Int = 0
)
