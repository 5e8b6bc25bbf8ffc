/*
 * Menu click callback that branches on its flag: true hands off to the fragment's report option
 * handler, false opens the report screen for the chat target.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import androidx.fragment.app.FragmentActivity
import com.garnevio.xiangyue.imbizcomponent.activity.ImReportActivity

/**
 * 举报/拉黑菜单点击回调
 */
class ReportMenuAction internal constructor(
    private val isReport: Boolean,
    private val fragment: ImChatFragment,
    private val activity: FragmentActivity,
) : Function0<Unit> {
    override fun invoke() {
        if (isReport) {
            ImChatFragment.handleReportOption(fragment)
        } else {
            // Passes the target id and a fixed 1.
            ImReportActivity.start(
                activity,
                fragment.chatTarget().targetId,
                1
            )
        }
    }
}
