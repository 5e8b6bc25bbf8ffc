package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class FirstChatItemModel(
    val user_infos: String? = null,
    val created_at: Long? = null
)
