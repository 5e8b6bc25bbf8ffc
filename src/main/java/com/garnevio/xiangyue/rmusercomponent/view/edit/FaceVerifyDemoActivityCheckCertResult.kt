package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.CheckCert
import com.garnevio.xiangyue.repository.source.api.CheckCertRequest

// Sends the face verification result to the server; missing values are sent as empty strings.
suspend fun FaceVerifyDemoActivity.checkCertResult(liveRate: String?, similarity: String?, occurredTime: String?): GSBaseResponse<CheckCert?>? {
    // Every call passes the integer 1, the code "01" and the two trailing empty strings unchanged,
    // along with the current profile uid.
    return apiService.checkCertInfo(
        CheckCertRequest(
            ProfilePresenter.getInstance().getUid(), 1, certName ?: "", certNo ?: "", "01", orderNo ?: "",
            liveRate ?: "", similarity ?: "", occurredTime ?: "", "", ""
        )
    )
}
