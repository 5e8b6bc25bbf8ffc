/*
 * Fetches the video for the view model's userId, always passing 0L as the api's second argument.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.UserVideo

suspend fun GSUserEditVMViewModel.getMyVideoRequest(): GSBaseResponse<UserVideo?> = api.getUserVideo(userId, 0L)
