/*
 * Suspending extension that queries the wallet API's peer cost protection for the given uid and
 * returns the nullable response.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.AdvanceStateRequestData

suspend fun ImChatModel.requestAdvanceState(
    peerUid: Long
): GSBaseResponse<AdvanceStateRequestData>? {
    return getWalletApi().getPeerCostProtect(peerUid)
}
