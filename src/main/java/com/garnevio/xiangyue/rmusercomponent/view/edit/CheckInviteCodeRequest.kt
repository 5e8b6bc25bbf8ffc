/*
 * Asks the api to verify an invite code; both the response and its InviteInfo may be null.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.InviteInfo

suspend fun GSUserEditVMViewModel.checkInviteCodeRequest(code: String): GSBaseResponse<InviteInfo?>? =
    api.verifyInviteCode(code)
