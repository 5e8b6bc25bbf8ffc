package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of a picture message row (url and the size it is shown at) in the chat list; filled by the message converter. */
@Keep
open class BaseImChatImgModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var img: String? = null
    var width: Int = 0
    var height: Int = 0
}
