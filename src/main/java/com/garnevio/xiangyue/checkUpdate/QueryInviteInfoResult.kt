/*
 * Suspend call fetching inviter information through the activity's user API; the whole response
 * may be null.
 */
package com.garnevio.xiangyue.checkUpdate

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.InviteInfo

suspend fun queryInviteInfoResult(activity: GSSettingVMActivity): GSBaseResponse<InviteInfo>? {
    return activity.userApi.getInviterInfo()
}
