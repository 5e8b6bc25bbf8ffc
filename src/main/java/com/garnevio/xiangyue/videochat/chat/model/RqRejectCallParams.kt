package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Body of XIANGYUE_MEDIACENTER_CALL_REFUSE. */
@Keep
class RqRejectCallParams(val call_id: String)
