/*
 * Pre-call request parameters. uid, scene and extra must be given, while peer_uid defaults to 0,
 * call_type to CALL_TYPE_VIDEO and solution to SOLUTION_FAST.
 */
package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect

@Keep
class RqPreCallParams(
    val uid: Long,
    val peer_uid: Long = 0,
    val scene: Int,
    val extra: RqPreCallParamsExtra,
    val call_type: Int = CALL_TYPE_VIDEO,
    val solution: String = SOLUTION_FAST
) {
    companion object {
        /**
         * call_type is expected to take one of these two codes.
         */
        const val CALL_TYPE_AUDIO = 1
        const val CALL_TYPE_VIDEO = 2

        const val SOLUTION_FAST = "fast"
        const val SOLUTION_MULTIPLE = "multiple"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
