package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of a video-call record row in the chat list; filled by the message converter. */
@Keep
open class BaseImChatVideoModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var duration: String? = null
    var status: Int? = null
}
