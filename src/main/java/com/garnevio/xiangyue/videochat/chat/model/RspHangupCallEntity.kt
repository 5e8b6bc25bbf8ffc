/*
 * A fieldless response type for hang-up replies, held by @Keep through code shrinking.
 */
package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect

@Keep
class RspHangupCallEntity {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
