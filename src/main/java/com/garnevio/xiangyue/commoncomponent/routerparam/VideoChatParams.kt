package com.garnevio.xiangyue.commoncomponent.routerparam

import java.io.Serializable

/** Extra "chat_params" of /video_chat/video_chat: the call and the peer. */
class VideoChatParams(
    var entranceType: Int,
    var callId: String,
    var pushStreamId: String,
    var pullStreamId: String,
    var peerLocation: String?,
    var peerUid: Long,
    var peerNick: String?,
    var peerPortrait: String?,
    var peerVideo: String?,
    var callFrom: Int = 0,
    var isInvisible: Boolean = false
) : Serializable {
    var callingStartTime: Long = 0
}
