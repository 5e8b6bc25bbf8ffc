package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of a text message row in the chat list; filled by the message converter. */
@Keep
open class BaseImChatTextModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var text: String? = null
}
