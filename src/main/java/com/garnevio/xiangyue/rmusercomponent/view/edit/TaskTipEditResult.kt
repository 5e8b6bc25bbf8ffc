/*
 * Makes the same getUnfinishedTask request as taskTipAlbumResult but with argument 3, returning a
 * non-null response.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.TaskTipModel

suspend fun GSUserEditVMViewModel.taskTipEditResult(): ApiResponse<TaskTipModel> =
    apiService().getUnfinishedTask(3)
