/*
 * Suspend call fetching certificate status through the activity's user API; both the response and
 * its payload are nullable.
 */
package com.garnevio.xiangyue.checkUpdate

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.UserCertStatus

suspend fun requestUserCertStatusResult(activity: GSSettingVMActivity): GSBaseResponse<UserCertStatus?>? {
    return activity.userApi.getCertStatus()
}
