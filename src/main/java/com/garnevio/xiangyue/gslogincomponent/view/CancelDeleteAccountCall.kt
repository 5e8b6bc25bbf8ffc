/*
 * Asks the account API, reached through the view model's static getAccountApi accessor, to cancel
 * account deletion and returns that response unchanged.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import app.api.ApiResponse
import app.network.model.BaseResponse
import com.garnevio.xiangyue.repository.source.api.LogoutCancelParam

class CancelDeleteAccountCall(private val model: GSLoginVMViewModel) {
    suspend fun execute(): ApiResponse<BaseResponse?>? {
        return GSLoginVMViewModel.getAccountApi(model).cancelAccountDeletion(
            LogoutCancelParam(1),
        )
    }
}
