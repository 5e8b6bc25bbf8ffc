/*
 * Fetches inviter data via apiService; the declared result is nullable, so callers must handle
 * null.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.InviteInfo

suspend fun GSUserEditVMViewModel.inviteInfoResult(): ApiResponse<InviteInfo>? =
    apiService().getInviterInfo()
