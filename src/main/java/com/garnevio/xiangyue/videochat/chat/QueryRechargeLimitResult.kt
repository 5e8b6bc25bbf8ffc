/*
 * Fetches the recharge limit from the user repository, using no call or peer data from the
 * activity.
 */
package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RechargeLimit

suspend fun queryRechargeLimitResult(
    activity: MixVideoChatActivity
): GSBaseResponse<RechargeLimit> {
    // The response is returned as is, with no non-null assertion.
    return activity.userRepository.getRechargeLimit()
}
