package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ChatPriceList(
    val chat_im_text: String? = null,
    val chat_video: String? = null
)
