package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Push xiangyue.call.audit.bs and the body of XIANGYUE_MEDIACENTER_CALL_COVER_SCREEN_REPLY: a mask over the camera. */
@Keep
class CameraMaskEntity(
    val call_id: String?,
    val uid: Long,
    val opt_type: Int,
    val time: Int?,
    val mask_url: String?,
    val blur: Int?,
    val desc: String?,
    val req_id: String?
)
