package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The pinned conversations asked by peer uids, and the system conversation. */
@Keep
class TopList {
    @SerializedName("list")
    var list: List<ConversationItemEntity>? = null

    @SerializedName("system_conversation")
    var systemConversation: ConversationItemEntity? = null
}
