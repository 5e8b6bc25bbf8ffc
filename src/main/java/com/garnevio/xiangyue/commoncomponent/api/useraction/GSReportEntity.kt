package com.garnevio.xiangyue.commoncomponent.api.useraction

import androidx.annotation.Keep

/** The report reasons (XIANGYUE_USER_REPORT_TYPE_LIST). */
@Keep
class GSReportEntity(var list: List<Report>? = null)
