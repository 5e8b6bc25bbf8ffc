package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class LikeItem(
    val portrait: String? = null,
    val gender: Int? = null,
    val nick: String? = null,
    val online_status: Int? = null,
    val relation: Int? = null
)
