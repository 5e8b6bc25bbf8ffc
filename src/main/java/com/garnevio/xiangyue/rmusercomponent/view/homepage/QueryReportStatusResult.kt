/*
 * Requests the report status for one uid through the view model's api and returns the reply, typed
 * as GSBaseResponse<ReportStatusEntity>.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.ReportStatusEntity
import kotlinx.coroutines.CoroutineScope

private class QueryReportStatusResult(private val viewModel: GSHomePageVMViewModel, private val uid: Long) {

  suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<ReportStatusEntity> {
    // Because of erasure, the cast checks only GSBaseResponse, not the payload type.
    return viewModel.api.getReportStatus(uid) as GSBaseResponse<ReportStatusEntity>
  }
}
