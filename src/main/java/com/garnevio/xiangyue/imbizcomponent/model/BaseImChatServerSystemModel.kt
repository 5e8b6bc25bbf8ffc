package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of a server (official) system message row in the chat list; filled by the message converter. */
@Keep
open class BaseImChatServerSystemModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var systemContent: String? = null
    var contentUrl: String? = null
    var title: String? = null
    var imageUrl: String? = null
    var peerLogo: String? = null
    var peerFirstPhoto: String? = null
    var nickName: String? = null
}
