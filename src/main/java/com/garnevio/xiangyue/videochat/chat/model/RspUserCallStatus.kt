package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Answer of XIANGYUE_MEDIACENTER_CALL_CALL_INFO; call_status 1 = still calling. */
@Keep
class RspUserCallStatus(val call_id: String? = null, val call_status: Int = 0)
