/*
 * Suspends to fetch unread missed calls from the fragment's user API; the declared response type
 * is non-null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.MissedCallsBean

private suspend fun MsgCenterFragment.fetchMissedCalls(): ApiResponse<MissedCallsBean> {
    return MsgCenterFragment.userApiOf(this).getUnreadMissedCalls()
}
