package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

/** Base of an online-reminder row in the chat list; filled by the message converter. */
@Keep
open class BaseImChatOnlineReminderModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var systemContent: String? = null
    var contentUrl: String? = null
}
