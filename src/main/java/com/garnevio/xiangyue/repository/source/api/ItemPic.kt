package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One price choice of the chat-setting pickers: its id is sent back, its value shown. */
@Keep
class ItemPic(
    val id: Int = 0,
    val value: String? = null
)
