/*
 * Holds the peer profile sent with a caller-cancel notification. Gson fills it from the
 * "peer_info" field, and @Keep holds the class and its field names through shrinking.
 */
package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile

@Keep
class CallerCancelCallNotiEntity(
    @SerializedName("peer_info")
    val peerInfo: GSProfile
) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
