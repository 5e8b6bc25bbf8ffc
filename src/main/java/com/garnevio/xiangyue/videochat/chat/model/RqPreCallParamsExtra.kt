/*
 * Wraps the call_from value that RqPreCallParams carries in its extra field.
 */
package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect

@Keep
class RqPreCallParamsExtra(val call_from: Int) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
