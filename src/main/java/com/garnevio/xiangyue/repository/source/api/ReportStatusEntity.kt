package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_USER_REPORT_STATUS: 2 once the viewer has reported the user. */
@Keep
class ReportStatusEntity(
    var status: Int = 0
)
