/*
 * Asks xiangyueApi to remove the report on a user, sending the id wrapped in PullReport.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PullReport
import tech.fenmeria.network.model.BaseModel

/**
 * A null API result throws NullPointerException here instead of being returned.
 */
suspend fun ImChatFragment.removeReportResult(uid:Long): GSBaseResponse<BaseModel?> =
    xiangyueApi.removeReport(
        PullReport(uid)
    )!!
