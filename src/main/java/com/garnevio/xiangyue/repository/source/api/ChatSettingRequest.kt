package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The chosen price ids of the chat-setting rows; a null field is left as it is. */
@Keep
class ChatSettingRequest(
    var chat_im_text: Int? = null,
    var chat_im_pic: Int? = null,
    var chat_video: Int? = null
)
