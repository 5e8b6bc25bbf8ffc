package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class GetOrderSceneInfo(
    val from: Any? = null,
    val peer_uid: Any? = null,
    val pre_peer_msgid: Any? = null,
    val callMessageId: Any? = null,
    val taskId: Any? = null
)
