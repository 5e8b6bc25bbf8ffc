/*
 * Fetches the unfinished-task tip through the view model's API, always passing the fixed argument
 * 1.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.TaskTipModel

suspend fun GSUserEditVMViewModel.queryTaskTipResultPhoto(): GSBaseResponse<TaskTipModel> =
    api().getUnfinishedTask(1)
