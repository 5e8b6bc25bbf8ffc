package com.garnevio.xiangyue.checkUpdate

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.TogglePairReceivedRequest

/**
 * Saves the pair switch on the server: 1 when the user receives matches, 0 when not.
 */
suspend fun togglePairReceivedResult(activity: GSSettingVMActivity, pairReceived: Boolean): GSBaseResponse<app.network.model.BaseResponse?> {
    return activity.userApi.savePairReceived(TogglePairReceivedRequest(if (pairReceived) 1 else 0))
}
