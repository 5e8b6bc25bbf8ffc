/*
 * Loads the profile for the view model's userId through apiService, returning a non-null
 * ApiResponse.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.api.ApiResponse
import app.user.profile.model.UserProfile

suspend fun GSUserEditVMViewModel.userInfoResult(): ApiResponse<UserProfile> =
    apiService().getUserInfo(userId)
