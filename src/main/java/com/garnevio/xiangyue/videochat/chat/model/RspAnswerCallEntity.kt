package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Answer of XIANGYUE_MEDIACENTER_CALL_START; a value means the call was answered. */
@Keep
class RspAnswerCallEntity
