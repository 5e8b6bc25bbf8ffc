package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of a strike (warning) row in the chat list; filled by the message converter. */
@Keep
open class BaseImChatStrikeModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var systemContent: String? = null
}
