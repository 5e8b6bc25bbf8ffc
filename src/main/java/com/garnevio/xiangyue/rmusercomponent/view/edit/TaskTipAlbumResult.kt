/*
 * Requests unfinished-task data from apiService with argument 2; taskTipEditResult makes the same
 * call with 3.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.TaskTipModel

suspend fun GSUserEditVMViewModel.taskTipAlbumResult(): ApiResponse<TaskTipModel> =
    apiService().getUnfinishedTask(2)
