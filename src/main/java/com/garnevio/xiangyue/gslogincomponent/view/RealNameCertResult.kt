/*
 * Suspending request for the user's real-name certification detail through financeApi; the
 * response may be null.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import com.garnevio.xiangyue.repository.source.api.UserCertDetail
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse

//实名认证Result
internal suspend fun GSLoginVMActivity.realNameCertResult(): GSBaseResponse<UserCertDetail>? {
    return financeApi.realNameUserCert()
}
