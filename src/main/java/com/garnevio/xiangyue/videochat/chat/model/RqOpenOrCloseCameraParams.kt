package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Body of XIANGYUE_MEDIACENTER_CALL_CAMARA_ACTION: turn the camera on or off for the peer. */
@Keep
class RqOpenOrCloseCameraParams(val call_id: String, val status: Int, val peer_id: Long)
