package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.ReportStatusEntity
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that requests the report status for the user [uid]. */
class ImChatFragmentQueryReportStatusResult(
    private val fragment: ImChatFragment,
    private val uid: Long
) {
    /**
     * Unlike the chat-target queries, uid is fixed at construction, so every call asks about the
     * same user.
     */
    suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<ReportStatusEntity?>? {
        return ImChatFragment.getXiangyueApi(fragment).getReportStatus(uid)
    }
}
