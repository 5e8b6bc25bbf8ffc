/*
 * Suspending helper that wraps a uid in PullReport, sends it through the repository's
 * removeReport, and casts the reply to GSBaseResponse<BaseModel>.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PullReport
import tech.fenmeria.network.model.BaseModel

internal suspend fun GSHomePageVMViewModel.removeReportResult(uid: Long): GSBaseResponse<BaseModel> {
    return repository.removeReport(PullReport(uid)) as GSBaseResponse<BaseModel>
}
