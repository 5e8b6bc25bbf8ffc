package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import im.model.BaseUserInfo
import im.model.Conversation

/**
 * A conversation of the messages tab: the IM layer's conversation with the peer's card, plus the
 * server's pinned-list form (peer_id, last_msg) and the local pin order.
 */
@Keep
class ConversationItemEntity : Conversation<Any, ConversationItemEntity.PeerInfo>() {

    @SerializedName("peer_id")
    private var peer_id: Long = 0

    @SerializedName("last_msg")
    private var last_msg: LastMsg? = null

    private var topTime: Long = 0

    fun getPeer_id(): Long = peer_id

    fun getLast_msg(): LastMsg? = last_msg

    fun getTopTime(): Long = topTime

    fun setTopTime(topTime: Long) {
        this.topTime = topTime
    }

    /** The last message of a pinned conversation: its content as a JSON string. */
    @Keep
    class LastMsg {
        @SerializedName("content")
        private var content: String? = null

        fun getContent(): String? = content
    }

    /** The peer as a conversation row shows it. */
    @Keep
    class PeerInfo : BaseUserInfo() {
        var nick_color: String? = null
        var portrait_bg: String? = null
        var intimacy: String? = null
        var is_set_invisible: Boolean = false
        var is_online: Boolean = false
        var is_guard: Boolean = false
    }
}
