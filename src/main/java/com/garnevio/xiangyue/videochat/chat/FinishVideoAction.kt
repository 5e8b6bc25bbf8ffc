/*
 * Stateless singleton used wherever a no-argument callback is required.
 */
package com.garnevio.xiangyue.videochat.chat

import com.meituan.robust.ChangeQuickRedirect

object FinishVideoAction : () -> Unit {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // Intentionally does nothing.
    override fun invoke() {
    }
}
