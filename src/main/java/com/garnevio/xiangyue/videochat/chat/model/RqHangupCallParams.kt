/*
 * Holds only the call_id of the call to hang up; @Keep preserves its field name.
 */
package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect

@Keep
class RqHangupCallParams(val call_id: String) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
