/*
 * A response type with no fields of its own; @Keep keeps the class and its name through shrinking.
 */
package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect

@Keep
class RspCancelCallOutEntity {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
