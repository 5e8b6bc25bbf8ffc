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

    /** A call opened by the random match (MatchActivity): it is hung up when the match time runs out. */
    var isMatch: Boolean = false

    /** How the call screen shows the call; 3 while it runs in the floating window. */
    var viewState: Int = 0
}
