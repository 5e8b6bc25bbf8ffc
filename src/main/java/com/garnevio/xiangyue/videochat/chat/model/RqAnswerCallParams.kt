package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Body of XIANGYUE_MEDIACENTER_CALL_START: answer (1) an incoming call. */
@Keep
class RqAnswerCallParams(val uid: Long, val from: Long, val call_id: String, val answer: Int, val other: String)
