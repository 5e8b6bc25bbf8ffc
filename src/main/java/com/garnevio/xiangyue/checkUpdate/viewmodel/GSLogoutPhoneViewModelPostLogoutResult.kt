/*
 * Adds to the logout view model a suspend call that submits account deletion through its api.
 */
package com.garnevio.xiangyue.checkUpdate.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.LogoutParam
import tech.fenmeria.network.model.BaseModel

internal suspend fun GSLogoutPhoneViewModel.postLogoutResult(reason: List<String>, code: String): GSBaseResponse<BaseModel?>? {
    // Reasons and code pass through unchanged after the fixed "android" tag, and the response is
    // returned as is, null included.
    return api.deleteAccount(
        LogoutParam(
            "android",
            reason,
            code
        )
    )

}
