/*
 * The report fields id, type_ids, desc and agreeInfo are untyped and default to null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ReqUserReportParam(
    val id: Any? = null,
    val type_ids: Any? = null,
    val desc: Any? = null,
    val agreeInfo: Any? = null
)
