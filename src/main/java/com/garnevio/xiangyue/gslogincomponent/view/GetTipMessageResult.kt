/*
 * Suspending request for the logout reason of the uid saved under logoutUid in the common store.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import com.garnevio.xiangyue.repository.source.api.GetUserLogoutReasonResponse
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import app.util.AppConfig
import app.util.AppConfig.ConfigValues

//获取提示信息的网络请求
internal suspend fun GSLoginVMActivity.getTipMessageResult(): GSBaseResponse<GetUserLogoutReasonResponse?>? {
    // When no uid is stored, the lookup falls back to 0L and the request is still sent.
    return userApi.getLogoutReason(AppConfig.getCommonStore().get(ConfigValues.getInstance().logoutUid, 0L))
}
