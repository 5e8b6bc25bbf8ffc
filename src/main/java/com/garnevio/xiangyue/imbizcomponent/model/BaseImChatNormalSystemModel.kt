package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of a plain system message row with an optional button in the chat list; filled by the message converter. */
@Keep
open class BaseImChatNormalSystemModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var content: String? = null
    var button_content: String? = null
}
