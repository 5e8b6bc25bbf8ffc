package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Body of XIANGYUE_MEDIACENTER_CALL_CANCEL. */
@Keep
class RqCancelCallOutParams(val call_id: String)
