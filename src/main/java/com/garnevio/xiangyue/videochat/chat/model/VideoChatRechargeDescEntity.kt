package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Push xiangyue.call.n.ht: the call ends for want of coins, with the text to show. */
@Keep
class VideoChatRechargeDescEntity(
    val desc: String? = null,
    @SerializedName("call_id") val callId: String = ""
)
