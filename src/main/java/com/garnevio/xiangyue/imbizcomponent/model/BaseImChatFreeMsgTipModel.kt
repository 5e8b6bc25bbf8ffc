package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of a free-message tip row in the chat list; filled by the message converter. */
@Keep
open class BaseImChatFreeMsgTipModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var content: String? = null
}
