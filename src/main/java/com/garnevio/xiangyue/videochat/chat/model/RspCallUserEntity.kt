package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Answer of XIANGYUE_MEDIACENTER_CALL_PREPARE(_V2): the new call and its streams. */
@Keep
class RspCallUserEntity(val call_id: String = "", val push_addr: String? = null, val pull_addr: String? = null)
