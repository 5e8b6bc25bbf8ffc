package com.garnevio.xiangyue.imbizcomponent.model.chat

import androidx.annotation.Keep
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.model.BaseRecyclerModel

/**
 * A row of the conversation list (messages tab, unreplied list): the peer, the last message,
 * unread count, intimacy, pin time and the peer's display state.
 */
@Keep
open class BaseImChatModel(var id: String? = null) : BaseRecyclerModel {
    var targetId: Long = 0
    var conversationType: Int = 1
    var unReadCount: Int = 0
    var lastMessage: String = ""
    var lastMessageType: Int = 0
    var lastMsgSenderId: Long = 0
    var time: Long = 0
    var updateTime: Long = 0
    var topTime: Long = 0
    var name: String? = null
    var nick_color: String? = null
    var portrait: String? = null
    var portrait_bg: String? = null
    var intimacyNum: String? = null
    var is_set_invisible: Boolean = false
    var is_online: Boolean = false
    var isGuard: Boolean = false
}
