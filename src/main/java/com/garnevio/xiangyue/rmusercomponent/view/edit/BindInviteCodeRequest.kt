/*
 * Wraps an invite code in a BindInviteCodeRequestBody and sends it through the api's
 * inviter-update call.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.BindInviteCodeRequestBody
import com.garnevio.xiangyue.repository.source.api.InviteInfo

suspend fun GSUserEditVMViewModel.bindInviteCodeRequest(code: String): GSBaseResponse<InviteInfo>? {

    val body = BindInviteCodeRequestBody(code)
    // The nullable response is returned unchanged, so callers must handle null.
    return api.updateInviterInfo(body)
}
