package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of a voice message row in the chat list; filled by the message converter. */
@Keep
open class BaseImChatAudioModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var duration: String? = null
    var audioUrl: String? = null
    var audioFile: String? = null
}
