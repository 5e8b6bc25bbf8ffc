package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ChatVoice(
    val url: String? = null,
    val filePath: String? = null,
    val time: Long? = null,
    val id: Long? = null,
    val status: Int? = null,
    val remark: String? = null
)
