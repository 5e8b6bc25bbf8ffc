package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of a system tip row in the chat list; filled by the message converter. */
@Keep
open class BaseImChatSystemTipModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var content: String? = null
}
