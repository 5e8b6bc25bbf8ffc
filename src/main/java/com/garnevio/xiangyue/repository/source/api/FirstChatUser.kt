package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class FirstChatUser(
    val uid: Long? = null,
    val nick: String? = null,
    val portrait: String? = null,
    val isSend: Boolean? = null,
    val profile: String? = null,
    val send: Boolean? = null
)
